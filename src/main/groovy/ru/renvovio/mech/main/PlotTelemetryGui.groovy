/*
 * Builds a Swing window that commands one motor group over UDP, fetches its recorded telemetry,
 * and plots position, trajectory, control and error curves on three stacked panels. Run must be
 * called first: it creates the telemetry, UDP and drive helpers that every action closure relies
 * on, then builds the frame. The closures later look up its components by id (canvas1..3,
 * driveList, lMax, Kp, PGain, Podst) through the one shared SwingBuilder. Plotting reads lists
 * from the telemetry helper, derives differences and errors with the static helpers, and scales
 * each series to its panel in paintGraphOnCanvas.
 */
package ru.renvovio.mech.main

import groovy.swing.SwingBuilder
import java.awt.BorderLayout
import java.awt.Color
import java.util.concurrent.Executors
import javax.swing.BorderFactory
import javax.swing.JOptionPane
import javax.swing.WindowConstants
import ru.renvovio.mech.DriveWorker
import ru.renvovio.mech.GetFTPTelemetry
import ru.renvovio.mech.UDPWorker

class PlotTelemetryGui {

    def ipAddr
    def ftpTelemetry
    def udpWorker
    def driveWorker
    def frame
    // PerP and All run here, off the event thread, one press after another
    def motion = Executors.newSingleThreadExecutor()
    /**
     * Field initializers run in declaration order, so this builder must stay above the action
     * fields that call swing.action during construction.
     */
    def swing = new SwingBuilder()
    def drives
    // actions
    def perp = swing.action(name: 'PerP',
            closure: { event -> this.motion.execute { this.perP(event) } },
            mnemonic: 'R',
            accelerator: 'ctrl R')

    def loadDrive = this.swing.action(name: 'Load Drive',
            closure: {
                // getSelectedIndex returns -1 when nothing is selected, which the guard below
                // ignores; otherwise the position is handed to driveWorker as the current drive
                // and the header labels are refreshed from it.
                def selIdx = this.swing.driveList.getSelectedIndex()
                println("Location: ${selIdx}")
                if (selIdx >= 0) {
                    this.driveWorker.driveIdx = selIdx
                    this.updateLabels()
                }
            })

    def paint = swing.action(name: 'Paint',
            closure: this.&paintGraph,
            mnemonic: 'P',
            accelerator: 'ctrl P')

    def paintOnePos = swing.action(name: 'Позиция',
            closure: {
                def sensor = this.ftpTelemetry.getSensVal()
                def trjgen = this.ftpTelemetry.getTrgenVal()

                // The vertical range comes from the sensor alone, so the trajectory curve shares
                // the sensor's scale and may run past the panel edges where it leaves that range.
                def yMax = sensor.max()
                def yMin = sensor.min()

                // ** SENSOR AND TRAJECTORY: clear canvas, paint the graphs - linear (y) scale
                clearCanvas(swing.canvas1, new Color(255, 255, 150))
                paintGraphOnCanvas(swing.canvas1, sensor, Color.blue, yMin, yMax)
                paintGraphOnCanvas(swing.canvas1, trjgen, Color.red, yMin, yMax)

            })
    def paintOneVel = swing.action(name: 'Скорость',
            closure: {
                // A first difference is used as velocity; each result is one sample shorter than
                // the raw list.
                def sensor = getDiff(this.ftpTelemetry.getSensVal())
                def trjgen = getDiff(this.ftpTelemetry.getTrgenVal())

                def yMax = sensor.max()
                def yMin = sensor.min()

                // ** SENSOR AND TRAJECTORY: clear canvas, paint the graphs - linear (y) scale
                clearCanvas(swing.canvas1, new Color(255, 255, 150))
                paintGraphOnCanvas(swing.canvas1, sensor, Color.blue, yMin, yMax)
                paintGraphOnCanvas(swing.canvas1, trjgen, Color.red, yMin, yMax)

            })
    def paintOneAcc = swing.action(name: 'Ускор',
            closure: {
                // Differencing twice gives acceleration, two samples shorter than the raw data.
                def sensor = getDiff(getDiff(this.ftpTelemetry.getSensVal()))
                def trjgen = getDiff(getDiff(this.ftpTelemetry.getTrgenVal()))

                def yMax = sensor.max()
                def yMin = sensor.min()

                // ** SENSOR AND TRAJECTORY: clear canvas, paint the graphs - linear (y) scale
                clearCanvas(swing.canvas1, new Color(255, 255, 150))
                paintGraphOnCanvas(swing.canvas1, sensor, Color.blue, yMin, yMax)
                paintGraphOnCanvas(swing.canvas1, trjgen, Color.red, yMin, yMax)

            })
    def paintTwoUE = swing.action(name: 'Упр и Ош',
            closure: {
                def ust = this.ftpTelemetry.getRegVal()
                def sensor = this.ftpTelemetry.getSensVal()
                def trjgen = this.ftpTelemetry.getTrgenVal()
                // Error is trajectory minus sensor, taken index by index over the shorter of the
                // two lists.
                def err = getErr(trjgen, sensor)

                // ** CONTROL AND ERROR: clear canvas, paint the graphs - linear (y) scale
                clearCanvas(swing.canvas2, new Color(150, 255, 150))
                // Each curve here is scaled by its own min and max, so the control and error
                // traces do not share vertical units.
                paintGraphOnCanvas(swing.canvas2, ust, Color.blue, ust.min(), ust.max())
                paintGraphOnCanvas(swing.canvas2, err, Color.red, err.min(), err.max())

            })

    def update = swing.action(name: 'Update',
            closure: this.&updateTelem,
            mnemonic: 'U',
            accelerator: 'ctrl U')

    def about = swing.action(name: 'About',
            closure: this.&showAbout,
            mnemonic: 'A',
            accelerator: 'F1')

    /**
     * The spinner id is the label text, so its value can be read back as swing.<label> (perP reads
     * swing.lMax), and every change repaints all graphs.
     */
    def labeledSpinner(label, value) {
        swing.label(label)
        swing.hstrut()
        swing.spinner(id: label, stateChanged: this.&paintGraph,
                model: swing.spinnerNumberModel(value: value))
    }

    /**
     * Sends a fixed command sequence to the current group, with pauses between steps; the sleeps
     * hold the calling thread for about 18.2 s in total (0.1 + 0.1 + 2 + 1 + 7 + 7 + 1).
     */
    def perP(event)
    {
        def groupNumber = driveWorker.getGroupId()
        def driveNumber = driveWorker.getDriveId()

        def delayTime = 7000
        // The spinner value is multiplied by 1000 and truncated, e.g. the default 0.5 gives a move
        // length of 500.
        def maxL = (this.swing.lMax.value * 1000).intValue()
        def maxV = 200
        def maxA = 200

        // задаем группу
        udpWorker.SendPacket(2000, [driveNumber, 0])
        sleep(100)
        // задаем пользовательские задержки
        udpWorker.SendPacket(320, [0, 0])
        sleep(100)
        // добавляем привода в группу
        udpWorker.SendPacket(321, [groupNumber])
        // сбрасываем ошибки
        udpWorker.SendPacket(510, [groupNumber])
        sleep(2000)
        // включаем
        udpWorker.SendPacket(312, [groupNumber])
        sleep(1000)
        // движение вверх, затем вниз
        udpWorker.SendPacket(330, [maxV,maxA,maxL,groupNumber])
        udpWorker.SendPacket(313, [1000])
        println("Go UP....")
        // The 7000 ms wait gives the outgoing move time to run before the reverse move is sent.
        sleep(delayTime)
        // The return move repeats the same speed and acceleration with the length negated, so the
        // group travels back by the same amount.
        udpWorker.SendPacket(330, [maxV,maxA,-maxL,groupNumber])
        udpWorker.SendPacket(313, [1000])
        println("Go DOWN....")
        sleep(delayTime)
        // выключаем
        udpWorker.SendPacket(312, [groupNumber])
        sleep(1000)
        println("Ready")
    }

    /**
     * The update call runs before the load call, both keyed by the current drive's id, bus and
     * address; the paint actions then read whatever the load call leaves in ftpTelemetry.
     */
    def updateTelem(event){
        println("Starting update Telemetry")
        // обновляем телеметрию
        ftpTelemetry.updateTelemetry(driveWorker.getDriveId(),
                driveWorker.getDriveBus(), driveWorker.getDriveAdr())
        ftpTelemetry.loadTelemetry(driveWorker.getDriveId(),
                driveWorker.getDriveBus(), driveWorker.getDriveAdr())
        println("Done.")
    }

    def clearCanvas(myCanvas, color) {
        // Drawing goes straight through the component's graphics, so nothing is retained: any
        // Swing repaint of the panel, such as on resize, erases the plot.
        def gfx = myCanvas.graphics
        int width = myCanvas.size.width
        int height = myCanvas.size.height

        gfx.color = color
        gfx.fillRect(0, 0, width, height)
    }

    static paintGraphOnCanvas(myCanvas, series, color, yMin, yMax) {
        def gfx = myCanvas.graphics
        int width = myCanvas.size.width
        int height = myCanvas.size.height

        if (series.size() < 1)
            return
        gfx.color = color
        // Samples per pixel column, e.g. 2000 samples on a 1000-pixel panel gives 2, so column x
        // shows sample 2x.
        def xFactor = series.size() / width
        // The curve uses 90% of the panel height; a flat series falls back to factor 1, avoiding
        // division by zero.
        def yFactor = yMax==yMin ? 1 : (height * 0.9) / (yMax - yMin)
        // Screen y is ceiling minus value times yFactor, which puts yMin at 95% of the height;
        // e.g. height 200 and range 0..100 give yFactor 1.8 and ceiling 190, so the value 100
        // lands at y = 10.
        int ceiling = (height * 0.95) + (yMin * yFactor)

        // ** Draw the graph
        int lastY = series[0] * yFactor
        for (x in 1..width) {
            def index = (x * xFactor).intValue()
            // At the right edge x times xFactor reaches the list size, so the index is clamped to
            // the last sample.
            if (index >= series.size()) index = series.size() - 1
            int y = series[index] * yFactor
            gfx.drawLine(x - 1, ceiling - lastY, x, ceiling - y)
            lastY = y
        }
        // MAX
        def mystring = "Max:${series.max()}".toString()
        // The series maximum is printed at the horizontal middle, at 90% of the ceiling height.
        gfx.drawChars( mystring.toCharArray(), 0,mystring.size(), (width/2).intValue(), (ceiling*0.9).intValue())
    }


    /**
     * Returns the n-1 differences between neighbouring samples as doubles, e.g. [1, 4, 9] gives
     * [3, 5].
     */
    static List getDiff(List input) {
        // diff function
        List rv = new double[input.size() - 1]
        for (idx in 0..(input.size() - 2)) {
            rv[idx] = input[idx + 1] - input[idx]
        }
        return rv
    }

    /**
     * Subtracts the second list from the first index by index, truncating to the shorter one, e.g.
     * [5, 6, 7] and [4, 6] give [1, 0].
     */
    static List getErr(List in1, List in2) {
        // error function over the common length of both lists
        def mins = [in1.size(), in2.size()].min()
        List rv = new double[mins]
        for (idx in 0..(mins - 1)) {
            rv[idx] = in1[idx] - in2[idx]
        }
        return rv
    }

    /**
     * Redraws all three panels from the current telemetry: position, control with error, and
     * speed.
     */
    def paintGraph(event) {
        def sensor = ftpTelemetry.getSensVal()
        def trjgen = ftpTelemetry.getTrgenVal()
        def regval = ftpTelemetry.getRegVal()

        def speedSens = getDiff(sensor)
        def speedTraj = getDiff(trjgen)
        def err = getErr(trjgen, sensor)

        def yMax = sensor.max()
        def yMin = sensor.min()

        // ** SENSOR AND TRAJECTORY: clear canvas, paint the graphs - linear (y) scale
        clearCanvas(swing.canvas1, new Color(255, 255, 150))
        paintGraphOnCanvas(swing.canvas1, sensor, Color.blue, yMin, yMax)
        paintGraphOnCanvas(swing.canvas1, trjgen, Color.red, yMin, yMax)

        // ** ERROR SIGNAL: clear canvas, paint the graphs - linear (y) scale
        clearCanvas(swing.canvas2, new Color(255, 150, 255))
        paintGraphOnCanvas(swing.canvas2, regval, Color.blue, regval.min(), regval.max())
        paintGraphOnCanvas(swing.canvas2, err, Color.red, err.min(), err.max())

        // ** SPEED: do the calculations, clear canvas, paint the graph - linear (y) scale
        clearCanvas(swing.canvas3, new Color(255, 255, 150))
        paintGraphOnCanvas(swing.canvas3, speedSens, Color.blue, speedSens.min(), speedSens.max())
        // The trajectory speed is drawn on the sensor speed's range, so the two curves stay
        // comparable on this panel.
        paintGraphOnCanvas(swing.canvas3, speedTraj, Color.red, speedSens.min(), speedSens.max())


    }

    void showAbout(event) {
        JOptionPane.showMessageDialog(this.frame,
                "A function Plotter\n" +
                        "\tThat serves as swing builder example")
    }

    /**
     * Reads the current drive from driveWorker, so the three editable gain fields are overwritten
     * and unsaved edits are lost.
     */
    void updateLabels(){
        swing.labName.setText("Привод: ${this.driveWorker.loadDriveName()}")
        swing.labDrive.setText("Двигатель: ${this.driveWorker.getDriveId()}")
        swing.labGroup.setText("Группа: ${this.driveWorker.getGroupId()}")
        swing.Kp.setText(this.driveWorker.getKp().toString())
        swing.PGain.setText(this.driveWorker.getPgain().toString())
        swing.Podst.setText(this.driveWorker.getBias().toString())
    }

    /**
     * Creates the three helpers and the window; the action closures depend on both, so it must run
     * before any of them fires.
     */
    def Run() {
        this.ipAddr = System.getProperty('ipAddr', '192.168.99.241')
        // конструируем класс телеметрии
        this.ftpTelemetry = new GetFTPTelemetry(ipAddr)
        this.udpWorker = new UDPWorker(ipAddr)
        this.driveWorker = new DriveWorker(ipAddr)

        // список приводов на который уповает GUI
        this.drives = this.driveWorker.sqlWorker.getDriveNames()

        println 'Hello, World!'
        println drives

        this.frame = swing.frame(title: 'Plotter',
                location: [300, 50],
                size: [1024, 768],
                defaultCloseOperation: WindowConstants.EXIT_ON_CLOSE) {
            panel(border: BorderFactory.createEmptyBorder(6, 6, 6, 6)) {
                borderLayout()

                vbox(constraints: BorderLayout.NORTH) {
                    hbox {
                        label(id: 'labName', "Name: СП-1")
                        hstrut(width: 10)
                        label(id: 'labDrive', "DriveID: 5")
                        hstrut(width: 10)
                        label(id: 'labGroup', "GroupID: 5")
                        hstrut(width: 100)
                        // Chains the motion run, the telemetry fetch and the full repaint, so the
                        // plots show data recorded by the motion just performed; the repaint goes
                        // back to the event thread.
                        button(text:"All",actionPerformed:{ this.motion.execute { this.perP();this.updateTelem();this.swing.edt { this.paintGraph() } } })
                        button(action: this.perp)
                        button(action: this.update)
                        button(action: this.paint)
                        button(action: this.about)
                    }
                }
                vbox(constraints: BorderLayout.WEST) {
                    tabbedPane() {
                        vbox() {
                            def theList = list(id: 'driveList')
                            theList.listData = this.drives as Object[]
                            button(action: this.loadDrive)
                            10.times { swing.vglue() }
                            label("Kp (Старое:1)")
                            textField(id: 'Kp', '1.0')
                            // The raw field text is passed to the writer as typed; no parsing is
                            // done here.
                            button(actionPerformed:{ event -> this.driveWorker.setKp(swing.Kp.getText()) },'Записать')
                            label("PGain (Старое:1)")
                            textField(id: 'PGain', '1.0')
                            button(actionPerformed:{ event -> this.driveWorker.setPGain(swing.PGain.getText()) },'Записать')
                            label("Подставка (Старое:1)")
                            textField(id: 'Podst', '1.0')
                            button(actionPerformed:{ event -> this.driveWorker.setBias(swing.Podst.getText()) },'Записать')
                        }
                        vbox() {
                            button(action: this.paintOnePos)
                            button(action: this.paintOneVel)
                            button(action: this.paintOneAcc)
                            5.times { swing.vglue() }
                            button(action: this.paintTwoUE)
                        }
                        vbox() {
                            15.times { swing.vglue() }
                            // Its default of 0.5 becomes a move length of 500 in perP.
                            labeledSpinner('lMax', 0.5d)
                            labeledSpinner('min', -10000.0d)
                        }
                    }
                }

                vbox(constraints: BorderLayout.CENTER,
                        border: BorderFactory.createTitledBorder("Function plot")) {
                    vbox() {
                        // The plotting code finds these panels by id; their size comes from the
                        // layout, so the drawn width follows the window size.
                        panel(id: 'canvas1')
                        panel(id: 'canvas2')
                        panel(id: 'canvas3')
                    }
                }
            }
            // статусбар
            hbox(constraints: BorderLayout.SOUTH) {
                label("Current Status : ")
                // Pressing Enter in this field fires the paint action.
                textField(id: "function", action: paint, "Math.sin(x)")
            }
        }

        // create and show the UI
        frame.setVisible(true)
    }

    static void main(String... args) {
        new PlotTelemetryGui().Run()
    }
}
