// Stand-in for the native ffmpeg entry point: runs Debian's ffmpeg with the same
// arguments (args[0] "ve" is the program name) and waits for it to finish.
package seton.photo.storymaker;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotostoryMakerActivity {

    public static void createSV(String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args).subList(1, args.length));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectInput(new File("/dev/null"));
        builder.redirectErrorStream(true);
        try {
            Process process = builder.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.d("ffmpeg", line);
                }
            }
            Log.d("ffmpeg", "exit code " + process.waitFor());
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
