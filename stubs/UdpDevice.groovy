/*
 * Stand-in for the device's UDP receiver (the device itself is not here): listens on 127.0.0.1 at
 * UDPWorker.PORT and prints each packet as its code and values, one line each.
 */
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ru.renvovio.mech.UDPWorker

class UdpDevice {
    static List decode(DatagramPacket packet) {
        def buf = ByteBuffer.wrap(packet.data, 0, packet.length).order(ByteOrder.LITTLE_ENDIAN)
        def values = (1..<packet.length.intdiv(4)).collect { buf.getInt(it * 4) }
        [buf.getInt(0), values]
    }

    static void main(String... args) {
        def socket = new DatagramSocket(UDPWorker.PORT, InetAddress.getByName('127.0.0.1'))
        println "UDP device stand-in listening on 127.0.0.1:${UDPWorker.PORT}"
        while (true) {
            def packet = new DatagramPacket(new byte[1024], 1024)
            socket.receive(packet)
            def (code, values) = decode(packet)
            println "${code} ${values}"
        }
    }
}
