package app.pod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the pod stand-in from stubs/ on a port under /dev for one test, and stops it on close.
 */
public final class PodStandIn implements AutoCloseable
{
    private final Process process;

    public PodStandIn(String port, String serial, String partNo, String... options) throws Exception
    {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/hh42a_pod.py", port, serial, partNo));
        command.addAll(Arrays.asList(options));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The stand-in prints its first line once the port is linked.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    @Override
    public void close() throws Exception
    {
        process.destroy();
        process.waitFor();
    }
}
