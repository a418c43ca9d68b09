package ru.renvovio.mech.main

import javax.swing.SwingUtilities
import org.junit.Test

// Needs a display (xvfb-run), the dataserver database with the sample rows and port 21 free.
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

    @Test
    void updateLoadsTheSelectedDrivesTelemetryByBusAndAddressAndPaintDrawsIt() {
        def dir = File.createTempDir()
        new File(dir, 'telemetry_3_8.txt').text = '1 2 3\n4 5 6\n7 8 9\n'
        def server = FtpDevice.start(dir)
        def gui = new PlotTelemetryGui()
        gui.Run()
        try {
            SwingUtilities.invokeAndWait {
                gui.swing.driveList.selectedIndex = 1
                gui.loadDrive.actionPerformed(null)
                gui.update.actionPerformed(null)
                gui.paint.actionPerformed(null)
            }
            def telemetry = gui.ftpTelemetry
            assert [telemetry.sensVal, telemetry.trgenVal, telemetry.regVal] == [[1, 4, 7], [2, 5, 8], [3, 6, 9]]
        } finally {
            gui.frame.dispose()
            server.stop()
        }
    }
}
