package ru.renvovio.mech.main

import javax.swing.SwingUtilities
import org.junit.Test

// Needs a display (xvfb-run) and the dataserver database with the sample rows.
class PlotTelemetryGuiTest {
    @Test
    void runListsOneRowPerDriveAndLoadDriveFillsTheFieldsFromTheSelectedOne() {
        def gui = new PlotTelemetryGui()
        gui.Run()
        try {
            def swing = gui.swing
            assert (0..<swing.driveList.model.size).collect { swing.driveList.model.getElementAt(it) } == ['Lift A', 'Lift B']
            SwingUtilities.invokeAndWait { gui.loadDrive.actionPerformed(null) }
            assert swing.labName.text == 'Name: СП-1'
            SwingUtilities.invokeAndWait {
                swing.driveList.selectedIndex = 1
                gui.loadDrive.actionPerformed(null)
            }
            assert [swing.labName.text, swing.labDrive.text, swing.labGroup.text] == ['Привод: Lift B', 'Двигатель: 8', 'Группа: 5']
            assert [swing.Kp.text, swing.PGain.text, swing.Podst.text] == ['3.0', '1.0', '0.5']
        } finally {
            gui.frame.dispose()
        }
    }
}
