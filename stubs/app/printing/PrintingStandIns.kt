// Compile-only stand-ins for the printing plug-in's job and its raster tasks.
package app.printing

import android.content.Context
import java.nio.ByteBuffer

class PrintJob {
    lateinit var context: Context
}

class RasterPageTask(job: PrintJob?, data: ByteBuffer?, width: Int, height: Int) : Runnable {
    override fun run() {}
}

class RasterEndTask(job: PrintJob?, error: String?, kind: Int) : Runnable {
    override fun run() {}
}
