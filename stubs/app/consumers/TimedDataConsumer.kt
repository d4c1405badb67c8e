// Compile-only stand-in for media3's SeiReader-style consumer interface.
package app.consumers

import app.common.DataBuffer

interface TimedDataConsumer {
    fun consume(timeUs: Long, data: DataBuffer?)
}
