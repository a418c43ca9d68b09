/*
 * Fetches a drive's recorded telemetry from the device's FTP server (anonymous, standard port) and
 * reads it into three lists. The device names its file by bus and address; the local copy is keyed
 * by the drive id. Each line of the file holds one sample: sensor, trajectory generator and
 * controller output, separated by white space.
 */
package ru.renvovio.mech

class GetFTPTelemetry {
    def ipAddr
    List sensVal = []
    List trgenVal = []
    List regVal = []

    GetFTPTelemetry(ipAddr) {
        this.ipAddr = ipAddr
    }

    static File localFile(driveId) {
        new File(System.getProperty("java.io.tmpdir"), "telemetry_${driveId}.txt")
    }

    def updateTelemetry(driveId, bus = 0, adr = 0) {
        localFile(driveId).bytes = new URL("ftp://${ipAddr}/telemetry_${bus}_${adr}.txt").bytes
    }

    def loadTelemetry(driveId, bus = 0, adr = 0) {
        sensVal = []
        trgenVal = []
        regVal = []
        localFile(driveId).eachLine { line ->
            if (line.trim()) {
                def sample = line.trim().split(/\s+/)*.toDouble()
                sensVal << sample[0]
                trgenVal << sample[1]
                regVal << sample[2]
            }
        }
        println "Telemetry of drive ${driveId}: ${sensVal.size()} samples"
    }
}
