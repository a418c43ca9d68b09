/*
 * Sends command packets to the device over UDP: one datagram to port PORT holding the command code
 * and then each value, all as signed 32-bit little-endian integers.
 */
package ru.renvovio.mech

import java.nio.ByteBuffer
import java.nio.ByteOrder

class UDPWorker {
    static final int PORT = 5000
    def ipAddr

    UDPWorker(ipAddr) {
        this.ipAddr = ipAddr
    }

    def SendPacket(code, values) {
        def buf = ByteBuffer.allocate(4 * (values.size() + 1)).order(ByteOrder.LITTLE_ENDIAN)
        buf.putInt(code as int)
        values.each { buf.putInt(it as int) }
        def socket = new DatagramSocket()
        try {
            socket.send(new DatagramPacket(buf.array(), buf.capacity(), InetAddress.getByName(ipAddr.toString()), PORT))
        } finally {
            socket.close()
        }
    }
}
