/*
 * Checks the packet layout by catching one SendPacket datagram on a loopback socket.
 */
package ru.renvovio.mech

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Test

class UDPWorkerTest {
    @Test
    void aPacketHoldsTheCodeThenEachValueAsLittleEndianInts() {
        // Bound before the send, since a datagram to an unbound port is lost; the timeout fails
        // the test instead of hanging.
        def socket = new DatagramSocket(UDPWorker.PORT, InetAddress.getByName('127.0.0.1'))
        try {
            socket.soTimeout = 5000
            new UDPWorker(System.getProperty('ipAddr')).SendPacket(330, [140, 70, -2000, 4])
            def packet = new DatagramPacket(new byte[64], 64)
            socket.receive(packet)
            def ints = ByteBuffer.wrap(packet.data, 0, packet.length).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
            assert (0..<ints.limit()).collect { ints.get(it) } == [330, 140, 70, -2000, 4]
        } finally {
            socket.close()
        }
    }
}
