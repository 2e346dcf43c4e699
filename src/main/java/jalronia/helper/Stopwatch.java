package jalronia.helper;

public final class Stopwatch {

   private boolean running;
   private long startTime;
   private long segmentStart;
   private long pausedTotal;

   // Closes an open pause segment; otherwise marks the start time
   public final void pause() {
      // Calling pause with no open segment resets the start time, discarding earlier elapsed time
      // but keeping pausedTotal.
      if (running && segmentStart > 0) {
         pausedTotal += System.currentTimeMillis() - segmentStart;
         running = false;
         segmentStart = 0;
      } else {
         startTime = System.currentTimeMillis();
      }
   }

   // Opens a pause segment
   public final void resume() {
      if (!running) {
         running = true;
         segmentStart = System.currentTimeMillis();
      }
   }

   // Returns the elapsed time without the paused segments and resets
   public final long stop() {
      long now = System.currentTimeMillis();

      // Example: start at 1000, segment 2000 to 2500, stop at 4000 gives 4000-1000-500 = 2500. An
      // open segment isn't subtracted, and without a prior pause startTime is 0.
      long total = (now - startTime) - pausedTotal;

      // 重置
      running = false;
      startTime = 0;
      segmentStart = 0;
      pausedTotal = 0;

      return total;
   }

}
