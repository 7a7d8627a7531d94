/**
 * Measures the time between start() and stop() in milliseconds.
 */
public class PDTimer {
    
    private long startTime = 0;
    private long time = 0;
    
    public void start()
    {
        startTime = System.currentTimeMillis();
    }
    
    public void stop()
    {
        time = System.currentTimeMillis() - startTime;
    }
    
    /**
     * Milliseconds between the last start and stop.
     */
    public long getTime()
    {
        return time;
    }
}
