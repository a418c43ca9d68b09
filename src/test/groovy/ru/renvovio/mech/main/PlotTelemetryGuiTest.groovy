package ru.renvovio.mech.main

import java.awt.Window
import javax.swing.JDialog
import javax.swing.SwingUtilities
import org.junit.Test
import ru.renvovio.mech.UDPWorker

// Needs a display (xvfb-run), the dataserver database with the sample rows and ports 21 and 5000 free.
class PlotTelemetryGuiTest {
    @Test
    void runListsOneRowPerDriveAndLoadDriveFillsTheFieldsFromTheSelectedOne() {
        def gui = new PlotTelemetryGui()
        gui.Run()
        try {
            def swing = gui.swing
            assert (0..<swing.driveList.model.size).collect { swing.driveList.model.getElementAt(it) } == ['Lift A', 'Lift B']
            // invokeAndWait returns only after the action finishes, so the labels can be read
            // right after.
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
        // Lift B has bus 3 and address 8, so update must fetch this file; three rows give three
        // samples per column.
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
            // Each list is one column of the file, read from top to bottom.
            assert [telemetry.sensVal, telemetry.trgenVal, telemetry.regVal] == [[1, 4, 7], [2, 5, 8], [3, 6, 9]]
        } finally {
            gui.frame.dispose()
            server.stop()
        }
    }

    @Test
    void aboutShowsItsDialogOverTheWindow() {
        def gui = new PlotTelemetryGui()
        gui.Run()
        try {
            // invokeLater is used so the test thread is not held if showing the dialog blocks; the
            // loop then polls up to 50 times, 100 ms apart, for a showing JDialog.
            SwingUtilities.invokeLater { gui.about.actionPerformed(null) }
            def dialog = null
            for (int i = 0; i < 50 && !dialog; i++) {
                sleep(100)
                dialog = Window.windows.find { it instanceof JDialog && it.showing }
            }
            assert dialog?.owner == gui.frame
            dialog.dispose()
        } finally {
            gui.frame.dispose()
        }
    }

    @Test
    void perPSendsTheGroupsCommandSequenceWithoutHoldingTheWindow() {
        // Bound before the window starts, so every packet the sequence sends is caught.
        def socket = new DatagramSocket(UDPWorker.PORT, InetAddress.getByName('127.0.0.1'))
        def gui = new PlotTelemetryGui()
        gui.Run()
        try {
            socket.soTimeout = 20000
            SwingUtilities.invokeAndWait {
                gui.swing.driveList.selectedIndex = 1
                gui.loadDrive.actionPerformed(null)
            }
            long start = System.currentTimeMillis()
            SwingUtilities.invokeAndWait { gui.perp.actionPerformed(null) }
            // The action must return within a second while the ten packets arrive later, so the
            // sequence runs off the event thread.
            assert System.currentTimeMillis() - start < 1000
            def packets = (1..10).collect {
                def packet = new DatagramPacket(new byte[64], 64)
                socket.receive(packet)
                UdpDevice.decode(packet)
            }
            // Lift B's group id 5 recurs in the commands; the two 330 packets differ only in the
            // sign of their third value.
            assert packets == [[2000, [8, 0]], [320, [0, 0]], [321, [5]], [510, [5]], [312, [5]],
                               [330, [200, 200, 500, 5]], [313, [1000]], [330, [200, 200, -500, 5]], [313, [1000]], [312, [5]]]
        } finally {
            socket.close()
            gui.frame.dispose()
        }
    }
}
