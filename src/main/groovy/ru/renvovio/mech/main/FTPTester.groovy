/*
 * Manually tests FTP telemetry at the address in the ipAddr setting by calling updateTelemetry(7), then
 * loadTelemetry(7), on one reader.
 */
package ru.renvovio.mech.main

import ru.renvovio.mech.GetFTPTelemetry

class FTPTester {
    static void main(String... args) {
        println "Hello, Groovy World!"
        def ipAddr = System.getProperty("ipAddr", "192.168.99.177")
        def ftpTelemetry = new GetFTPTelemetry(ipAddr)
        ftpTelemetry.updateTelemetry(7)
        ftpTelemetry.loadTelemetry(7)
    }
}
