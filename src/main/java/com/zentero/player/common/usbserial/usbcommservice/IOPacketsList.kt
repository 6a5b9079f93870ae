package com.zentero.player.common.usbserial.usbcommservice

import java.util.Observable

/**
 * The packets received from a serial port, in arrival order, each with its receive time.
 * Observers are told of every new packet; they read what came after their own [DataPointer].
 * Only the newest [capacity] packets are kept; a pointer into dropped packets reads from the oldest kept one.
 */
class IOPacketsList(private val capacity: Int = 1024) : Observable() {

    /** A position: the packet's number since the list was made, and the byte inside it. */
    data class DataPointer(val packetIndex: Int, val byteIndex: Int)

    class Packet(val data: ByteArray, val timeStamp: Long, val nextDataPointer: DataPointer)

    private class Received(val data: ByteArray, val timeStamp: Long)

    private val packets = ArrayDeque<Received>()
    private var firstIndex = 0

    fun add(data: ByteArray, timeStamp: Long = System.currentTimeMillis()) {
        synchronized(this) {
            packets.addLast(Received(data, timeStamp))
            if (packets.size > capacity) {
                packets.removeFirst()
                firstIndex++
            }
        }
        setChanged()
        notifyObservers(data)
    }

    /** The bytes from [from] to the end, the time of the last packet among them, and where the end is. */
    fun getDataFrom(from: DataPointer): Packet = synchronized(this) {
        val end = DataPointer(firstIndex + packets.size, 0)
        var index = from.packetIndex
        var byteIndex = from.byteIndex
        if (index < firstIndex) { index = firstIndex; byteIndex = 0 }
        var timeStamp = 0L
        val out = java.io.ByteArrayOutputStream()
        while (index < end.packetIndex) {
            val packet = packets[index - firstIndex]
            if (byteIndex < packet.data.size) out.write(packet.data, byteIndex, packet.data.size - byteIndex)
            timeStamp = packet.timeStamp
            index++
            byteIndex = 0
        }
        Packet(out.toByteArray(), timeStamp, end)
    }

    /** Hands the bytes after [from] to [process] when there are any, and returns the new position. */
    fun processData(from: DataPointer, process: (ByteArray, Long) -> Unit): DataPointer {
        val packet = getDataFrom(from)
        if (packet.data.isNotEmpty()) process(packet.data, packet.timeStamp)
        return packet.nextDataPointer
    }
}
