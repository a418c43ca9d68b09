/*
 * Manually drives the device at the ipAddr setting over UDP: it sends setup packets for one group, then
 * two 20-second runs that differ only in the sign of the third value of packet 330.
 */
package ru.renvovio.mech.main

import ru.renvovio.mech.UDPWorker

class UDPTester {
    static void main(String... args) {
        println "Hello, Groovy World!"
        def udpWorker = new UDPWorker(System.getProperty("ipAddr", "192.168.99.177"))
        // This is the last value sent in packets 321, 510, 312 and 330.
        def groupNumber = 4
        udpWorker.SendPacket(320, [0,0])
        udpWorker.SendPacket(321,  [groupNumber])
        udpWorker.SendPacket(510,  [groupNumber])
        // 312 - включить трансмиссию
        udpWorker.SendPacket(312,  [groupNumber])
        sleep(1000)
        // управление - пакет 330
        udpWorker.SendPacket(330,  [ 140,	70,	 2000,  groupNumber])
        udpWorker.SendPacket(313, [1000]) // "увеьчение" нагрузки
        sleep(20000)
        udpWorker.SendPacket(312,  [groupNumber])
        sleep(1000)
        // управление - пакет 330
        udpWorker.SendPacket(330,  [ 140,	70,	 -2000,  groupNumber])
        udpWorker.SendPacket(313, [1000]) // "увеьчение" нагрузки
        sleep(20000)
    }
}
