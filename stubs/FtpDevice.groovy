/*
 * Stand-in for the device's FTP server (the device itself is not here): serves a folder of
 * telemetry files anonymously on 127.0.0.1, standard port 21. Its main writes one file for each
 * sample drive's bus/address and one for FTPTester's default call, each a few hundred samples of
 * an up-and-down move: the trajectory, a sensor lagging it and a control output from their difference.
 */
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser

class FtpDevice {
    static FtpServer start(File dir, int port = 21) {
        def listener = new ListenerFactory(port: port, serverAddress: '127.0.0.1')
        def users = new PropertiesUserManagerFactory().createUserManager()
        users.save(new BaseUser(name: 'anonymous', homeDirectory: dir.absolutePath))
        def factory = new FtpServerFactory(userManager: users)
        factory.addListener('default', listener.createListener())
        def server = factory.createServer()
        server.start()
        server
    }

    static void writeMove(File file, double height) {
        double sensor = 0
        file.withWriter { out ->
            for (t in 0..<400) {
                double trajectory = height * Math.sin(Math.PI * t / 400) ** 2
                sensor += (trajectory - sensor) * 0.1
                out.println "${Math.round(sensor)} ${Math.round(trajectory)} ${Math.round(5 * (trajectory - sensor))}"
            }
        }
    }

    static void main(String... args) {
        def dir = new File(args ? args[0] : 'target/ftp-device')
        dir.mkdirs()
        [[3, 7], [3, 8], [0, 0]].each { bus, adr ->
            writeMove(new File(dir, "telemetry_${bus}_${adr}.txt"), 1000 + 100 * adr)
        }
        start(dir)
        println "FTP device stand-in serving ${dir.absolutePath} on 127.0.0.1:21"
        Thread.currentThread().join()
    }
}
