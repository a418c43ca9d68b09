/*
 * Connects to a MySQL host, lists drive-group links, then prints column D22 of drive 7.
 */
package ru.renvovio.mech

class MysqlTester {
    static void main(String... args) {
        println "Hello, Groovy World!"
        SqlWorker worker = new SqlWorker(System.getProperty("ipAddr", "192.168.99.177"))
        worker.getDrives()
        def row = worker.getDriveParams(7)
        println "D22 = ${row.D22}"
    }
}
