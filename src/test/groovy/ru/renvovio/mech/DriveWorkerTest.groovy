/*
 * Checks DriveWorker against the sample rows: the parallel name, id and group lists, the name,
 * ids, bus and address of the selected drive, and reading and writing three gain columns of drive
 * 7. The SQL helper and selected index are static, so each test sets driveIdx itself.
 */
package ru.renvovio.mech

import org.junit.BeforeClass
import org.junit.Test

// Runs against the dataserver database with the sample rows of stubs/sample-data.sql.
class DriveWorkerTest {
    static DriveWorker worker

    @BeforeClass
    static void connect() {
        // The first test calls nothing after this, so the lists it checks must be filled once the
        // worker is built.
        worker = new DriveWorker(System.getProperty('ipAddr'))
    }

    @Test
    void getDrivesFillsTheParallelListsFromGroupsAndDrvgrp() {
        assert DriveWorker.sqlWorker.driveNames == ['Lift A', 'Lift B']
        assert DriveWorker.sqlWorker.driveIds == [7, 8]
        assert DriveWorker.sqlWorker.groupIds == [4, 5]
    }

    @Test
    void selectedDriveGivesNameIdGroupBusAndAddress() {
        DriveWorker.driveIdx = 1
        assert [DriveWorker.loadDriveName(), DriveWorker.getDriveId(), DriveWorker.getGroupId(),
                DriveWorker.getDriveBus(), DriveWorker.getDriveAdr()] == ['Lift B', 8, 5, 3, 8]
    }

    @Test
    void gainsAreReadFromAndWrittenToD22D1AndD5() {
        DriveWorker.driveIdx = 0
        assert [worker.getKp(), worker.getPgain(), worker.getBias()] == [2.0, 1.5, 0.25]
        // The finally block writes back 2.0, 1.5 and 0.25 so the sample rows stay as other tests
        // expect them.
        try {
            worker.setKp('2.5')
            worker.setPGain('1.75')
            worker.setBias('0.3')
            def row = DriveWorker.sqlWorker.getDriveParams(7)
            assert [row.d22, row.d1, row.d5] == [2.5, 1.75, 0.3]
        } finally {
            worker.setKp(2.0)
            worker.setPGain(1.5)
            worker.setBias(0.25)
        }
    }

    @Test(expected = IllegalArgumentException)
    void setDriveParamRefusesAColumnNameThatIsNoPlainIdentifier() {
        DriveWorker.sqlWorker.setDriveParam(7, 'd1=0, d5', 1)
    }
}
