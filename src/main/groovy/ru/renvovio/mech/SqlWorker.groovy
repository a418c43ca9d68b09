/*
 * Reads and edits drive records in a MySQL dataserver database through one Groovy Sql connection.
 * The constructor stores that connection in static fields, closing the one before, so all
 * instances share the most recently opened one, and it must run before any query method.
 * getDrives walks every group and its drvgrp links, filling three parallel lists.
 */
package ru.renvovio.mech

import groovy.sql.Sql

class SqlWorker {

    static Sql sql
    static dataDrives
    List driveNames; List driveIds ; List groupIds
    SqlWorker(ipAddr) {
        sql?.close()
        sql = Sql.newInstance(
              "jdbc:mysql://${ipAddr}:3306/dataserver", "root", "<db-password>",
              "com.mysql.jdbc.Driver")
        dataDrives = sql.dataSet('drives')
    }

    def doTest() {
        println("test")
        sql.eachRow("select id,Comment from groups") { row -> // table is 'groups'
            sql.eachRow("select DriveID from drvgrp where GroupID = ${row.id}") {grow ->
                println "Drive: ${row.Comment}, DriveID: ${grow.DriveID}, GroupID: ${row.id}"
            }
        }
    }

    def getDrives() {
        driveNames = []
        driveIds = []
        groupIds = []
        sql.eachRow("select id,Comment from groups") { row -> // table is 'groups'
            sql.eachRow("select DriveID from drvgrp where GroupID = ${row.id}") {grow ->
                println "Drive: ${row.Comment}, DriveID: ${grow.DriveID}, GroupID: ${row.id}"
                // Each += builds a new list, so entry i of all three lists describes the same
                // drive-group link.
                driveNames += row.Comment
                driveIds += grow.DriveID
                groupIds += row.id
            }
        }
    }
    def getConnection(dId) {
        // Interpolated GString values become bound parameters; firstRow gives null when nothing
        // matches, making the param lookup below fail.
        def cont = sql.firstRow("select c.param from connections c, drives d where d.id = ${dId} and d.connectionID=c.id;")
        println ("CON ${cont}")
        return cont.param
    }

    def getDriveParams(id) {
        println("Get drive Params")
        return sql.firstRow("select * from drives where id = ${id}")

    }

    def setDriveParam(id, paramName, paramValue) {
        // the column name cannot be bound as a parameter, so only plain identifiers are let through
        if (!(paramName?.toString() ==~ /\w+/)) {
            throw new IllegalArgumentException("Invalid column name: " + paramName)
        }
        // Returns the count of updated rows, zero for an unknown id.
        return sql.executeUpdate("update drives set " + paramName + "=? where id=?", [paramValue, id])
    }
}
