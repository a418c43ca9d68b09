package ru.renvovio.mech

import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test

// Serves a temporary folder through the FTP device stand-in on 127.0.0.1:21.
class GetFTPTelemetryTest {
    static File dir = File.createTempDir()
    static server
    def telemetry = new GetFTPTelemetry(System.getProperty('ipAddr'))

    @BeforeClass
    static void startDevice() {
        server = FtpDevice.start(dir)
    }

    @AfterClass
    static void stopDevice() {
        server.stop()
    }

    @Test
    void updateFetchesTheBusAddressFileAndLoadSplitsItsColumns() {
        // Bus 3 and address 7 pick this file, and the blank last line is skipped, giving two
        // samples: sensor [1, 4.5], trajectory [2, -6], output [3, 7].
        new File(dir, 'telemetry_3_7.txt').text = '1 2 3\n4.5 -6 7\n\n'
        telemetry.updateTelemetry(7, 3, 7)
        telemetry.loadTelemetry(7, 3, 7)
        assert [telemetry.getSensVal(), telemetry.getTrgenVal(), telemetry.getRegVal()] == [[1, 4.5], [2, -6], [3, 7]]
    }

    @Test(expected = IOException)
    void aMissingRemoteFileIsAnError() {
        // The folder holds no telemetry_9_9.txt, so the fetch fails.
        telemetry.updateTelemetry(9, 9, 9)
    }
}
