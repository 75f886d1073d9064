// Stand-in for ffmpeg4android's LoadJNI, which no registry serves: it runs the machine's own
// ffmpeg (Debian's package) on the same command line, in the work folder, and waits for it.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

    /**
     * Runs args (args[0] is "ffmpeg") in workFolder and returns when it ends. Standard input is
     * closed so that a question from ffmpeg can't hang it; its output goes to vk.log there.
     */
    public void run(String[] args, String workFolder, Context ctx) throws IOException, InterruptedException {
        File folder = new File(workFolder);
        folder.mkdirs();
        Process process = new ProcessBuilder(args)
                .directory(folder)
                .redirectErrorStream(true)
                .redirectOutput(new File(folder, "vk.log"))
                .start();
        process.getOutputStream().close();
        process.waitFor();
    }
}
