package oracle.adf.internal.model.rest.core.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.PropertyManager;
import oracle.jbo.common.JboEnvUtil;

/*
 * This class is used to get an early warning indication that a REST lifecycle request processing has exceeded the defined timeout.
 * This feature can be globally enabled or disabled by setting the property 
 * oracle.adf.model.rest.monitor.log
 * set to true or false (default is true)
 * 
 * Additionally, it is possible to interrupt the REST lifecycle request processing by setting
 * oracle.adf.model.rest.monitor.throw
 * to true (default is false)
 * This will still cause the REST lifecycle request processing to continue (possibly beyond the defined 
 * timeout) unless interrupt checks have been added to the REST lifecycle code.
 * 
 * If the timeout is reached, a severe message is logged to the
 * oracle.adf.internal.model.rest.core.http.RESTLifecycleMonitor logger.
 * If set, the lifecycle processing is interrupted via Thread.interrupt() on the thread that started the monitor.
 * 
 * As REST lifecycle requests are sometimes called early on in WebApp session initialization, "warmup" control has been added
 * the number of initial REST lifecycle requests that are ignored can be set via the following property: 
 * oracle.adf.model.rest.monitor.warmup
 * (default is 1)
 * 
 * The timeout threshold is set globally for all REST requests via the following property:
 * oracle.adf.model.rest.monitor.timeout
 * (defaults to 300 ms)
 * 
 * All settings are read once, when the class is initialized.
 */

public class RESTLifecycleMonitor {
  /**
   * Set during class initialization, because the static block calls readProperty, which calls
   * getLogger(). The timeout task and end() read this field directly and rely on that.
   */
  private static ADFLogger logger;
  private static PropertyManager pm;
  private static ScheduledExecutorService scheduler;
  private static final String PROPERTY_PREFIX = "oracle.adf.model.rest.monitor.";
  /**
   * start() counts it down to zero, where it stays once warm-up is spent.
   */
  private static final AtomicInteger WARMUP_COUNT;
  private static final int TIMEOUT;
  private static final boolean LOG;
  private static final boolean THROW;

  private static final ADFLogger getLogger() {
    if (logger == null) {
      logger = ADFLogger.createADFLogger(RESTLifecycleMonitor.class.getName());
      logger.setLevel(Level.FINE);
    }
    return logger;
  }

  private static synchronized final ScheduledExecutorService getScheduler() {
    if (scheduler == null) {
      // One thread shared by all monitors, so timeout tasks from concurrent requests run one after
      // another.
      scheduler = Executors.newScheduledThreadPool(1);
    }
    return scheduler;
  }
  
  private static final PropertyManager getPropertyManager() {
    if (pm == null) {
      // Map-backed manager that starts empty. Nothing in this class stores a value in it.
      pm = new PropertyManager() {
        private Map<String, Object> props = new HashMap<>();

        @Override
        public Object getProperty(String property) {
          return props.get(property);
        }

        @Override
        public void setProperty(String hintName, Object hintValue) {
          props.put(hintName, hintValue);
        }

        @Override
        public void removeProperty(String hintName) {
          props.remove(hintName);
        }
      };
    }
    return pm;
  }
  
  private boolean interrupted = false;
  private boolean ended = false;
  private final Thread callingThread;
  private ScheduledFuture monitorTask;
  private long start;

  static {
    String warmupProperty = readProperty("warmup", "1");
    // A non-numeric value throws NumberFormatException here. That fails class initialization, so
    // every later use of the class fails too.
    WARMUP_COUNT = new AtomicInteger(Integer.parseInt(warmupProperty));
    
    String timeoutProperty = readProperty("timeout", "300");
    TIMEOUT = Integer.parseInt(timeoutProperty);
    
    String logProperty = readProperty("log", "true");
    // parseBoolean gives true only for "true" in any letter case. Any other value gives false.
    LOG = Boolean.parseBoolean(logProperty);
    
    String throwProperty = readProperty("throw", "false");
    THROW = Boolean.parseBoolean(throwProperty);
  }


  /**
   * Begin monitoring of time taken to process REST lifecycle request. 
   * @return REST http lifecycle request monitor
   */
  static RESTLifecycleMonitor start() {
    // A timer starts when the count was already spent: the default warm-up of 1 skips the first
    // call (count becomes 0) and starts a timer from the second call on. When LOG and THROW are
    // both false, the count is never decremented.
    RESTLifecycleMonitor m = new RESTLifecycleMonitor();
    //Only init if logging or interruption is enabled and the warmup requests have been used up
    if ((LOG || THROW) && WARMUP_COUNT.getAndUpdate(count -> count > 0 ? count - 1 : count) <= 0) {
      m.init();
    }
    return m;
  }

  private RESTLifecycleMonitor() {
    // Captured here, so the thread that calls start() is the one that gets interrupted.
    this.callingThread = Thread.currentThread();
  }

  private void init() {
    this.start = System.currentTimeMillis();
    Runnable timeout = new Runnable() {
      @Override
      public void run() {
        if (LOG) {
          logger.severe(new InterruptedException());
        }
        if (THROW) {
          // The flag is set before the interrupt so stop() still reports the timeout if the
          // thread's interrupt status has been cleared meanwhile. Once end() ran, the request is
          // over and its thread is left alone.
          synchronized (RESTLifecycleMonitor.this) {
            if (!ended) {
              interrupted = true;
              callingThread.interrupt();
            }
          }
        }
      }
    };
    // The delay is in milliseconds. Zero or a negative value runs the task at once.
    this.monitorTask = getScheduler().schedule(timeout, TIMEOUT, TimeUnit.MILLISECONDS);
  }

  /**
   * @return true if the REST lifecycle request timed out.
   */
  boolean interrupted() {
    // Always false for monitors skipped by warm-up or by the settings.
    return this.interrupted;
  }
  
  /**
   * Stop monitoring of REST lifecycle request.
   * @throws InterruptedException if the REST lifecycle request timed out. 
   */
  void stop() throws InterruptedException {
    end();
    // Only true when THROW is set and the timeout task ran before end(). The interrupt status it
    // set is cleared, so the thread does not carry it into later work.
    if (interrupted) {
      Thread.interrupted();
      throw new InterruptedException(
          String.format("Interrupted REST request as it took more than %d ms", TIMEOUT));
    }
  }

  synchronized void end() {
    ended = true;
    // monitorTask is null when init() was skipped. If the task has already run, nothing is logged
    // or cancelled.
    if (monitorTask != null && !monitorTask.isDone()) {
      logger.fine("timer interrupted: " + (System.currentTimeMillis() - start));
      // Passing false leaves a timeout task that is already running to finish.
      monitorTask.cancel(false);
    }
  }

  private static String readProperty(String shortName, String defaultValue) {
    String propName = PROPERTY_PREFIX + shortName;
    return JboEnvUtil.getValue("RESTLifecycleMonitor Setting", propName, defaultValue, getLogger(), getPropertyManager(), true, true);
  }
}
