/*
 * Downloads a batch of photos with a bounded number of concurrent tasks and reports per-photo
 * progress, completion and cancellation to one listener. enqueue adds photos to the pending queue,
 * and startPending moves them into the downloading list up to the CPU count; each finished task
 * frees a slot for the next pending photo. Tasks report back only through DownloaderCallbacks,
 * which send progress into a shared byte counter and completion into onDownloadFinished. A
 * background monitor thread samples that counter every half second, keeps a moving-average speed
 * and tells the listener whether it is below the threshold. The queues, the counter and the
 * monitor state are guarded by this instance's lock.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.photosource.PhotoSource;
import print.io.photosource.impl.preselected.PreselectedPhotoSource;

public class ImageDownloader {
   private static final DebugLogger LOG = new DebugLogger(new Class[]{ImageDownloader.class});
   /**
    * The floor of 1 keeps maxConcurrent positive, so startPending can always start at least one
    * task.
    */
   private static final int CPU_COUNT = Math.max(Runtime.getRuntime().availableProcessors(), 1);
   private Context context;
   private File cacheDir;
   private int maxConcurrent;
   private DownloaderCallbacks callbacks;
   private DownloadListener listener;
   /**
    * Photos move one way: from pending into downloading as tasks, then out when the task finishes;
    * cancel clears both lists.
    */
   private List<ImageDownloadTask> downloading;
   private List<GenericPhoto> pending;
   private AbstractMap<Integer, PhotoSource> sourcesById;
   private Thread monitorThread;
   /**
    * Counts acquireMonitor callers; after each tick, the monitor loop stops itself if this count
    * is zero.
    */
   private int monitorUsers;
   /**
    * Network bytes received since the monitor's last sample; each sample resets it to zero, and so
    * does startSpeedMonitor.
    */
   private long bytesSinceSample;

   public ImageDownloader(Context context, List<PhotoSource> sources) {
      this.context = context;
      cacheDir = context.getExternalFilesDir("PIO_LayoutImagesOriginal");
      maxConcurrent = CPU_COUNT;
      callbacks = new DownloaderCallbacks(this);
      downloading = new LinkedList<>();
      pending = new LinkedList<>();
      boolean hasPreselectedSource = false;
      if (sources != null) {
         //noinspection ForLoopReplaceableByForEach
         for (Iterator<PhotoSource> it = sources.iterator(); it.hasNext(); ) {
            if (it.next() instanceof PreselectedPhotoSource) {
               hasPreselectedSource = true;
               break;
            }
         }
      }
      // This block guarantees that a PreselectedPhotoSource is present. When one has to be added,
      // the caller's list is copied first and the source is added to the copy, so the caller's
      // list is left unchanged.
      if (!hasPreselectedSource) {
         if (sources == null) {
            sources = new ArrayList<>(1);
         } else {
            List<PhotoSource> temp = sources;
            sources = new ArrayList<>(temp.size() + 1);
            sources.addAll(temp);
         }
         sources.add(new PreselectedPhotoSource());
      }
      // Keyed by service id: a later source with the same id replaces an earlier one, and
      // insertion order is kept.
      sourcesById = new LinkedHashMap<>(sources.size());
      //noinspection ForLoopReplaceableByForEach
      for (Iterator<PhotoSource> it = sources.iterator(); it.hasNext(); ) {
         PhotoSource source = it.next();
         sourcesById.put(source.getServiceId(), source);
      }
   }

   private void reportProgress(ImageDownloadTask task, int percentage, int loaded, boolean fromCache) {
      // Cache hits add no bytes, so the measured speed reflects network transfer only; a zero
      // percentage is not passed to the listener.
      if (!fromCache) {
         synchronized (this) {
            bytesSinceSample += loaded;
         }
      }
      if (percentage != 0 && listener != null) {
         listener.onPhotoProgress(task.getPhoto(), percentage);
      }
   }

   private void onDownloadFinished(ImageDownloadTask task, boolean successful) {
      synchronized (this) {
         LOG.log("Image download finished " + (successful ? "successfully. " : "unsuccessfully. ") + this);
         // remove returns false for a task that is no longer tracked, for example one dropped by
         // cancel, so its late finish neither notifies the listener nor starts another download.
         if (downloading.remove(task)) {
            if (listener != null) {
               listener.onPhotoFinished(task.getPhoto(), successful);
            }
            startPending(false);
         }
         if (downloading.isEmpty() && pending.isEmpty()) {
            LOG.log("Download finished. " + this);
            Utils.stopThread(monitorThread);
            monitorThread = null;
            if (listener != null) listener.onAllFinished();
         }
      }
   }

   private void startPending(boolean init) {
      synchronized (this) {
         // The speed monitor is started only on the enqueue path, and only when nothing is
         // downloading.
         if (downloading.isEmpty() && init) startSpeedMonitor();
         while (!pending.isEmpty()) {
            // Example: with maxConcurrent 4 and 10 pending photos, four tasks start and six wait;
            // each finish then starts one more.
            if (downloading.size() < maxConcurrent) {
               GenericPhoto photo = pending.remove(0);
               // The task's source is looked up by the photo's service id.
               ImageDownloadTask task = new ImageDownloadTask(sourcesById.get(photo.getService()), photo);
               downloading.add(task);
               task.start(callbacks);
            } else {
               break;
            }
         }
      }
   }

   private void startSpeedMonitor() {
      Utils.stopThread(monitorThread);
      ImageDownloader downloader = this;
      bytesSinceSample = 0;
      monitorThread = Utils.startThread(new Runnable() {
         private static final int SAMPLE_COUNT = 20;
         private static final int TICK_INSTRUCTION_SPEED = 150;
         private long lastSampleTime;
         private float[] speedSamples = new float[SAMPLE_COUNT];
         private int sampleCount;
         private float speedSum;
         private int sampleIndex;
         private Object lock;
         private boolean belowThreshold;

         {
            lock = downloader;
         }

         @Override
         public void run() {
            lastSampleTime = System.currentTimeMillis();
            //noinspection InfiniteLoopStatement
            while (true) {
               try {
                  Thread.sleep(500);
               } catch (InterruptedException e) {
                  // An interrupt ends the loop only when no bytes have arrived since the last
                  // sample; otherwise the loop goes on and takes a sample.
                  synchronized (lock) {
                     if (downloader.bytesSinceSample == 0) {
                        //Stopping the thread
                        break;
                     }
                  }
               }
               float speed;
               synchronized (lock) {
                  long now = System.currentTimeMillis();
                  int duration = (int) (now - lastSampleTime);
                  lastSampleTime = now;
                  // bytes per millisecond to KB/s
                  speed = (float) downloader.bytesSinceSample / duration * 0.9765F;
                  downloader.bytesSinceSample = 0;
               }
               // This is a ring buffer of the last 20 samples, about 10 s at 500 ms ticks: the
               // slot's old value leaves the running sum before the new value enters it.
               speedSum -= speedSamples[sampleIndex];
               speedSamples[sampleIndex] = speed;
               speedSum += speedSamples[sampleIndex];
               sampleIndex = (sampleIndex + 1) % SAMPLE_COUNT;
               sampleCount += 1;
               // Until 20 samples exist, the sum is divided by the number of filled slots; for
               // example, samples of 100, 200 and 300 average 200, which is not below 150.
               float average = speedSum / Math.min(sampleCount, SAMPLE_COUNT);
               // The listener gets the flag on every tick, but the log line is written only on the
               // change into slow speed.
               if (listener != null) listener.onSpeedBelowThreshold(average < TICK_INSTRUCTION_SPEED);
               if (average < TICK_INSTRUCTION_SPEED) {
                  if (!belowThreshold) {
                     belowThreshold = true;
                     LOG.log("Download speed is below threshold. Average download speed: " + (int) average + " KB/s " + downloader);
                  }
               } else {
                  belowThreshold = false;
               }
               synchronized (lock) {
                  if (downloader.monitorUsers == 0) {
                     //Stopping the thread
                     break;
                  }
               }
            }
         }
      });
   }

   private void acquireMonitor() {
      synchronized (this) {
         // The first acquirer starts the monitor, and the last releaser stops it.
         if (monitorUsers == 0) {
            startSpeedMonitor();
         }
         monitorUsers += 1;
      }
   }

   private void releaseMonitor() {
      synchronized (this) {
         monitorUsers -= 1;
         if (monitorUsers == 0) {
            Utils.stopThread(monitorThread);
            monitorThread = null;
         }
      }
   }

   public void setListener(DownloadListener listener) {
      this.listener = listener;
   }

   public void setPhotoSourceListener(DownloadListener listener) {
      setListener(listener);
   }

   public void enqueue(Collection<GenericPhoto> photos) {
      synchronized (this) {
         LOG.log("Download started. [count:" + photos.size() + "] " + this);
         pending.addAll(photos);
         // Scheduling runs off the caller's thread: tickRunnable calls startPending(true), which
         // can also start the speed monitor.
         Utils.startThread(tickRunnable);
      }
   }

   private Runnable tickRunnable = new Runnable() {
      @Override
      public void run() {
         startPending(true);
      }
   };

   public boolean isDownloading() {
      synchronized (this) {
         return !downloading.isEmpty();
      }
   }

   public void cancel() {
      synchronized (this) {
         Utils.stopThread(monitorThread);
         monitorThread = null;
         // Running tasks are cancelled and both queues are emptied; onCancelled is sent even when
         // nothing was queued.
         if (!downloading.isEmpty() || !pending.isEmpty()) {
            LOG.log("Download canceled. " + this);
            for (ImageDownloadTask task : downloading) {
               task.cancel();
            }
            downloading.clear();
            pending.clear();
         }
         if (listener != null) listener.onCancelled();
      }
   }

   @Override
   public String toString() {
      // The identity hash tags log lines, so messages from different downloader instances can be
      // told apart.
      return "@" + Integer.toHexString(this.hashCode());
   }

   public interface DownloadListener {
      void onCancelled();

      void onPhotoProgress(GenericPhoto photo, int percent);

      void onPhotoFinished(GenericPhoto photo, boolean successful);

      void onSpeedBelowThreshold(boolean belowThreshold);

      void onAllFinished();
   }

   /**
    * An adapter handed to each task in start(). It exposes the owner's context and cache
    * directory, along with its private progress, finish and monitor methods.
    */
   static class DownloaderCallbacks implements ImageDownloadTask.Callbacks {
      private ImageDownloader owner;

      private DownloaderCallbacks(ImageDownloader owner) {
         this.owner = owner;
      }

      @Override
      public Context getContext() {
         return owner.context;
      }

      @Override
      public void onProgress(ImageDownloadTask task, int percentage, int loaded, boolean fromCache) {
         owner.reportProgress(task, percentage, loaded, fromCache);
      }

      @Override
      public void onFinished(ImageDownloadTask task, boolean successful) {
         owner.onDownloadFinished(task, successful);
      }

      @Override
      public File getCacheDir() {
         return owner.cacheDir;
      }

      @Override
      public void releaseMonitor() {
         owner.releaseMonitor();
      }

      @Override
      public void acquireMonitor() {
         owner.acquireMonitor();
      }
   }
}
