/*
 * Reads and writes settings for the currently selected drive through one SqlWorker that all
 * instances share. Each lookup indexes the worker's lists by the static driveIdx, so a DriveWorker
 * must be built first and driveIdx set before any getter runs.
 */
package ru.renvovio.mech

class DriveWorker {
    static int driveIdx
    static SqlWorker sqlWorker

    DriveWorker(def ipAddr) {
        sqlWorker = new SqlWorker(ipAddr)
        sqlWorker.getDrives()
        // Starts at -1, meaning no drive is selected yet.
        driveIdx = -1
    }

    static loadDriveName() {
        sqlWorker.getDriveNames()[driveIdx]
    }

    static getDriveId() {
        sqlWorker.getDriveIds()[driveIdx]
    }

    static getGroupId() {
        sqlWorker.getGroupIds()[driveIdx]
    }

    static getDriveBus() {
        // The connection value packs the bus above bit 16, so 0x030007 gives bus 3.
        sqlWorker.getConnection(getDriveId()) >> 16
    }

    static getDriveAdr() {
        // The low byte is the address, so 0x030007 gives 7.
        sqlWorker.getConnection(getDriveId()) & 0xFF
    }

    def getKp() {
        // Each getter fetches the drive's parameters again; D22 here pairs with "d22" in setKp.
        def pid = sqlWorker.getDriveParams(getDriveId())
        println "Kp = ${pid.D22}"
        pid.D22
    }

    def getPgain() {
        def pid = sqlWorker.getDriveParams(getDriveId())
        println "PGain = ${pid.D1}"
        pid.D1
    }

    def getBias() {
        def pid = sqlWorker.getDriveParams(getDriveId())
        println "Bias = ${pid.D5}"
        pid.D5
    }

    void setKp(def value) {
        sqlWorker.setDriveParam(getDriveId(), "d22", value)
    }

    void setPGain(def value) {
        sqlWorker.setDriveParam(getDriveId(), "d1", value)
    }

    void setBias(def value) {
        sqlWorker.setDriveParam(getDriveId(), "d5", value)
    }

}
