// Stand-in for the device's ADB daemon (ADB over Wi-Fi), which is not here: see AdbDaemon below.
package com.fenvolia.taskerm.adbwifi

import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * Stand-in for a device's ADB daemon listening for ADB over Wi-Fi. A TCP server on 127.0.0.1 that
 * speaks the ADB protocol as the dadb client uses it: CNXN answered by an AUTH token, the signed
 * AUTH answered by CNXN (every key is accepted), OPEN of "shell,v2,…:cmd" or "shell:cmd" streams
 * answered by OKAY, the output as WRTE (shell v2 packets with the exit code) and CLSE. Each command
 * runs with this machine's `sh -c`; stderr is merged into stdout as a terminal would show it.
 */
class AdbDaemon private constructor(private val server: ServerSocket) : Closeable {
    val port: Int get() = server.localPort

    init {
        thread(isDaemon = true) {
            while (true) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    override fun close() = server.close()

    private class Message(val command: Int, val arg0: Int, val payload: ByteArray)

    private fun serve(socket: Socket) = socket.use {
        val input = DataInputStream(socket.getInputStream().buffered())
        val output = socket.getOutputStream().buffered()
        var nextId = 1
        while (true) {
            val message = try { read(input) } catch (e: IOException) { return }
            when (message.command) {
                CNXN -> write(output, AUTH, 1, 0, Random.nextBytes(20))
                AUTH -> write(output, CNXN, 0x01000000, MAX_PAYLOAD, "device::features=shell_v2".toByteArray())
                OPEN -> shell(output, nextId++, message.arg0, String(message.payload).trimEnd('\u0000'))
            }
        }
    }

    private fun read(input: DataInputStream): Message {
        val header = ByteArray(24).also { input.readFully(it) }
        val fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
        val command = fields.int
        val arg0 = fields.int
        fields.int
        return Message(command, arg0, ByteArray(fields.int).also { input.readFully(it) })
    }

    private fun write(output: OutputStream, command: Int, arg0: Int, arg1: Int, payload: ByteArray = ByteArray(0)) {
        val message = ByteBuffer.allocate(24 + payload.size).order(ByteOrder.LITTLE_ENDIAN)
        message.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.size)
            .putInt(payload.sumOf { it.toInt() and 0xff }).putInt(command.inv()).put(payload)
        output.write(message.array())
        output.flush()
    }

    /** Runs the opened stream's shell command and sends its output back, then closes the stream. */
    private fun shell(output: OutputStream, id: Int, remoteId: Int, service: String) {
        if (!service.startsWith("shell")) return write(output, CLSE, 0, remoteId)
        write(output, OKAY, id, remoteId)
        val process = ProcessBuilder("sh", "-c", service.substringAfter(':')).redirectErrorStream(true).start()
        val out = process.inputStream.readBytes()
        val exitCode = process.waitFor()
        val data = if (service.substringBefore(':').contains("v2")) packet(1, out) + packet(3, byteArrayOf(exitCode.toByte())) else out
        for (start in data.indices step MAX_PAYLOAD) write(output, WRTE, id, remoteId, data.copyOfRange(start, minOf(data.size, start + MAX_PAYLOAD)))
        write(output, CLSE, id, remoteId)
    }

    /** A shell v2 packet: its kind (1 stdout, 3 exit code), its length and its data. */
    private fun packet(kind: Int, data: ByteArray): ByteArray =
        ByteBuffer.allocate(5 + data.size).order(ByteOrder.LITTLE_ENDIAN).put(kind.toByte()).putInt(data.size).put(data).array()

    companion object {
        private const val CNXN = 0x4e584e43
        private const val AUTH = 0x48545541
        private const val OPEN = 0x4e45504f
        private const val OKAY = 0x59414b4f
        private const val WRTE = 0x45545257
        private const val CLSE = 0x45534c43
        private const val MAX_PAYLOAD = 4096

        /** Starts the daemon on 127.0.0.1:port; port 0 takes a free one. */
        @JvmStatic
        fun start(port: Int = 0) = AdbDaemon(ServerSocket(port, 50, InetAddress.getLoopbackAddress()))
    }
}

/** Runs the daemon until stopped: `AdbDaemonKt [port]`. */
fun main(args: Array<String>) {
    println("ADB daemon stand-in on 127.0.0.1:" + AdbDaemon.start(args.firstOrNull()?.toInt() ?: 0).port)
    Thread.currentThread().join()
}
