/*
 * Collects test logging into one shared logger that writes each entry, filtered by a numeric
 * level, to the console, to a timestamped local file and, when enabled, to a remote service
 * reached by HTTP POSTs built on budhaUrlNoSlash. The static helpers (error, warn, info and the
 * rest) all go through write into executeWrite on that instance, and the first call creates it:
 * reading SgConfig, opening the log file and posting the run data. Results, thrown exceptions,
 * performance data and images go to further endpoints, and image uploads are queued on a small
 * thread pool. Callers set the test case id, class name, method name and remarks as shared fields
 * that are attached to every later post, so they should be set before the entries they describe.
 */
package org.wellato.qa.stargate.logger;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.wellato.qa.stargate.helpers.FileHelper;
import org.wellato.qa.stargate.helpers.ImageHelper;
import org.wellato.qa.stargate.helpers.SgConfig;
import org.testng.ITestResult;

/**
 * Serves as the finish listener for the plain log posts made in insertLogs, while image uploads
 * register a listener of their own.
 */
public class SgLog implements BasicHttpClientAsync.OnRequestFinishedListener{
	
	public enum Result {
		PASS, FAIL, SKIP
	}

	/**
	 * Holds the single instance, which getInstance creates on first use.
	 */
	private static SgLog me = null;

	/**
	 * Entries whose level number is greater than this are dropped. The default of 2 keeps RESULT,
	 * ERROR and WARN, and initFromProperties replaces it from config.
	 */
	private int logLevel = 2;

	private String logRootDir = null;
	
	private String remarks = "none";
	
	/**
	 * Stays null until a caller sets it, and insertLogsWithImage swaps null for a single space
	 * before uploading.
	 */
	private String testCaseId = null;
	
	/**
	 * A random UUID made in init, sent with every post so the service can group entries by run.
	 */
	private String runId = null;
	
	private String ipAddress=null;
	
	private String hostName=null;
	
	private String budhaUrlNoSlash = null;
	
	private String testPassName = "none";
	
	/**
	 * Static and true, so it gates the debug prints to stdout and the exception forwarding done in
	 * printStackTrace.
	 */
	private static boolean enableBudhaDebugging=true;
	private String classname;
	private String methodname;
	

	private boolean isConsoleWriteEnabled = true;

	private boolean isFileWriteEnabled = true;
	
	/**
	 * Created on the first asyncInsertLogsWithImage call and reused after that.
	 */
	private ExecutorService executor=null;
	
	
	/*
	 * Full path of the log file
	 */
	private String fileName;

	/**
	 * Whether you can write the log enties to another
	 * database as well...by default the log entries are
	 * written to local file only (fileLogger)
	 */
	private boolean isDatabaseWriteEnabled = false;
	
	/**
	 * Together with isDatabaseWriteEnabled, decides whether ordinary log entries are forwarded as
	 * well as written locally.
	 */
	private boolean isLogsToBudha = false;
	


	/**
	 * Indexed by level number, so 0 is RESULT through 7 for EXTRA VERBOSE. A number outside 0..7
	 * that passes the threshold throws inside executeWrite, which is caught there and printed.
	 */
	private String[] logLevelText = new String[] { 
			"RESULT", 
			"ERROR", 
			"WARN",
			"INFO", 
			"VERBOSE",
			"ENTRY",
			"EXIT",
			"EXTRA VERBOSE",

	};

	File file = null;

	FileWriter fileWriter = null;

	BufferedWriter bufferWriter = null;

	/**
	 * Refreshed for each entry and used only to stamp its prefix.
	 */
	Timestamp timeStamp = null;

	/**
	 * Singleton pattern implemented...so can't create new
	 * Logger objects just yet. Use the static getInstance to get started.
	 */
	protected SgLog() {
		// Runs init once, because construction happens only through getInstance.
		init();
	}
	
	/**
	 * Copies the output flags, level and paths from SgConfig. Any exception is printed, and the
	 * fields read after the failing call keep their defaults.
	 */
	private void initFromProperties() {
	  
	  try{
		    SgConfig config = SgConfig.getInstance();
		    isDatabaseWriteEnabled = config.isEnableBudhaLogs();
		    isLogsToBudha = config.getIsInsertLogsAlsoToBudha();
		    this.logLevel = config.getLogLevel();
		    if (isDatabaseWriteEnabled) {
		          budhaUrlNoSlash = config.getBudhaUrlNoSlash();
		          testPassName = config.getTestPassName();
		          if (enableBudhaDebugging)
		            System.out.println("Test pass name received is : " + testPassName);

		        } else {
		            if (enableBudhaDebugging)
		              System.out.println("Write to budha is not enabled");
		      }
		    
		    if (isFileWriteEnabled) {
	            logRootDir = config.getLogRootDir();
	            // Adds a trailing separator so the file name can be appended directly, turning
	            // "logs" into "logs/" on Unix.
	            if (!logRootDir.endsWith(File.separator)) {  //if the darn logdir doesn't end with /
	              logRootDir += File.separator;
	            }
	          }
	      
	    }catch (Exception e) {
	      e.printStackTrace();
	      
	    }
		
	}

	/**
	 * Order matters here: properties come first because they supply logRootDir and the flags, and
	 * runId, hostName and ipAddress must be set before insertRunData posts them.
	 */
	private void init() {
	  
	  initFromProperties();
	  
	  try {
	    if (isFileWriteEnabled) {
      
	      // The pattern runs date and time together with hyphens and no colons, so it is usable as
	      // a file name, giving one log file per logger created.
	      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH-mm-ss");
	      this.runId = UUID.randomUUID().toString();
	      if(enableBudhaDebugging)
	            System.out.println("runId is : "+runId);
	          hostName=InetAddress.getLocalHost().getHostName();
	          ipAddress=InetAddress.getLocalHost().getHostAddress();
	          fileName= logRootDir+dateFormat.format(new Date())+".log";
		      System.out.println("fileName is : " + fileName);
		      file = new File(fileName);      
		      if (file.equals(null)) {
		        throw new IOException("Unable to create file");
		      }   
		      // Creates any missing directories under the log root so the FileWriter can open the
		      // file.
		      file.getParentFile().mkdirs();
		      fileWriter = new FileWriter(file);
		      bufferWriter = new BufferedWriter(fileWriter);
		    }
		
		    //ALWAYS call it's safe if called...results may differ based on flags set however
		      //so call this API for sure
		    insertRunData("comment empty?");
	    } catch (Exception e) {
	      // Catches every failure in this block, including errors from insertRunData, under the
	      // same "File not found" message.
	      System.out.println("File not found:"+e.getMessage());
	      e.printStackTrace();
	    }
	}
	
	/**
	   * This method insert's the test pass name and the run data into the DB. Do this first
	   * before the log entries are inserted into logs.
	   * 
	   * @param comment
	   * @throws Exception 
	   */
	  private void insertRunData(String comment) throws Exception {
	    // Makes two posts in order: the test pass name first, then the run row that refers to it,
	    // using the host, user and platform details.
	    if (!isDatabaseWriteEnabled)
	      return;
	    
	    if (enableBudhaDebugging)
	      System.out.println("Entry: insertRunData");
       
	        String platform = null;
	        String browser = "NA";
	        String isRealDevice="0";
	        String isBaseline="0";

	        
	        
	        SgConfig config = SgConfig.getInstance();

	        // Desktop runs report "Desktop" plus the configured browser. Mobile runs report the
	        // platform name and add a browser only when that name contains "SPA" in any case;
	        // otherwise the browser stays "NA".
	        if (config.getIsMobileOrDesktop().equalsIgnoreCase("DESKTOP")) {
	          platform = "Desktop";
	          browser=config.getBrowser();  
	        } else {
	          platform = config.getMobilePlatformName();
	          
	          //If the platform name contains SPA, then get the browser info as well
	          if(platform.toUpperCase().contains("SPA")){
	        	  
	        	  browser=config.getBrowser();  
	          }
	        }
	        
	        // isRealDevice becomes "1" only when the device setting for the configured OS, Android
	        // or iOS, reads "Real Device".
	        if((config.getAndroidDeviceName().equalsIgnoreCase("Real Device")&& config.getMobileOS().equalsIgnoreCase("Android")) ||
	        	(config.getIOSDeviceType().equalsIgnoreCase("Real Device")&& config.getMobileOS().equalsIgnoreCase("iOS"))){
	        	isRealDevice ="1";
	        	
	        }
	        if(config.isBaseLineScreenshotMode())
	        	isBaseline ="1";
	       
	        String url = budhaUrlNoSlash + "/inserttestpassname";
	        // One client serves both posts and is closed once after them.
	        CloseableHttpClient client = HttpClientBuilder.create().build();
	        HttpResponse response = null;
	        HttpPost post = new HttpPost(url);
	  		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	  		params.add(new BasicNameValuePair("testPassName", testPassName));
	  		try {
	  			post.setEntity(new UrlEncodedFormEntity(params));
	  			// A failed post is printed only in debugging mode, and the run post is still
	  			// attempted.
	  			response = client.execute(post);
	  			System.out.println(response.toString());	
	  		} catch (IOException e) {		
	  			if (enableBudhaDebugging)
	  				e.printStackTrace();
	  		}
	       
	        String username =  System.getProperty("user.name");
	        url = budhaUrlNoSlash + "/insertrun";
	        post = new HttpPost(url);
	  		params = new ArrayList<BasicNameValuePair>();
	  		params.add(new BasicNameValuePair("RunID", runId));
	  		params.add(new BasicNameValuePair("ipAddress",ipAddress));
	  		params.add(new BasicNameValuePair("hostname", hostName));
	  		params.add(new BasicNameValuePair("username", username));
	  		params.add(new BasicNameValuePair("platform", platform));
	  		params.add(new BasicNameValuePair("browser", browser));
	  		params.add(new BasicNameValuePair("isRealDevice", isRealDevice));
	  		params.add(new BasicNameValuePair("isBaseline", isBaseline));
	  		params.add(new BasicNameValuePair("testPassName", testPassName));
	  		
	  		try {
	  			post.setEntity(new UrlEncodedFormEntity(params));
	  			response = client.execute(post);
	  			System.out.println(response.toString());	
	  		} catch (IOException e) {		
	  			if (enableBudhaDebugging)
	  				e.printStackTrace();
	  		}
	  		HttpClientUtils.closeQuietly(client);
	  	    if (enableBudhaDebugging)
	  	      System.out.println("Exit: insertRunData");
	  	    return;
	  		}
	  			

	

	/**
	 * Builds the logger lazily on first call and returns the same object afterwards.
	 */
	public static SgLog getInstance() {
		if (me == null) {
			me = new SgLog();
		}
		return me;
	}

	public static void close() {
		// Only calls getInstance, so it creates the logger if none exists and otherwise has no
		// effect.
		SgLog.getInstance();
	}

	/**
	 * Write the result of the test to fileLogger AND database
	 * (if database is enabled
	 * 
	 * @param incomingTestResultStatus
	 */
	public static void writeResult(Result incomingTestResultStatus) {
		// Level 0 passes any threshold of 0 or more, so the result line reaches the file, and
		// insertStatus then posts the same status text.
		write(0, incomingTestResultStatus.toString());
		SgLog.getInstance().insertStatus(incomingTestResultStatus.toString());
	}

	/**
	 * Write the result (when you get directly off the TestResult)
	 * object.
	 * @param incomingOneFinalTestResult
	 */
	public static void writeResult(ITestResult incomingOneFinalTestResult) {

		// SUCCESS_PERCENTAGE_FAILURE is reported as FAIL. Any other status writes no result line,
		// but the throwable handling below still runs.
		switch (incomingOneFinalTestResult.getStatus()) {
		case ITestResult.SUCCESS:
			writeResult(Result.PASS);
			break;
		case ITestResult.FAILURE:
			writeResult(Result.FAIL);
			break;
		case ITestResult.SKIP:
			writeResult(Result.SKIP);
			break;
		case ITestResult.SUCCESS_PERCENTAGE_FAILURE:
			writeResult(Result.FAIL);
			break;
		default:
			break;
		}
		
		/*
		 * Now propagate the errors and throwables
		 */
		try {
		  
			// A passing test usually has no throwable, and execptionToBudha ignores null, so only
			// the result's toString is then written at level 0.
			Throwable errorAstException = incomingOneFinalTestResult.getThrowable();
			execptionToBudha(errorAstException);	
			write(0, incomingOneFinalTestResult.toString());
		} catch (Exception e) {
		  e.printStackTrace();
		}
		
	}

	/**
	 * For a non-null throwable, sends its message and full stack trace as forced ERROR entries and
	 * writes both locally at level 1. When isLogsToBudha is on, those write calls forward the same
	 * text once more through executeWrite.
	 */
	private static void execptionToBudha(Throwable errorAstException) throws Exception {
	
		if(errorAstException!=null){
			
			/*
			 * General message written to budha
			 */
			SgLog.getInstance().insertLogs("ERROR", errorAstException.getMessage(),true);
			SgLog.write(1, errorAstException.getMessage());

			
			StringWriter errors = new StringWriter();
			// Autoflush is on, so the trace is fully in the StringWriter before its buffer is
			// read.
			PrintWriter pw = new PrintWriter(errors,true);
			errorAstException.printStackTrace(pw);

			SgLog.getInstance().insertLogs("ERROR", errors.getBuffer().toString(),true);
			SgLog.write(1, errors.getBuffer().toString());
			
			// Get the suppressed errors as well
			try {
				// Each suppressed throwable gets the same pair of message and trace entries; an
				// empty array adds nothing.
				Throwable[] errorAstExceptionSuppressed=errorAstException.getSuppressed();
				for(Throwable e:errorAstExceptionSuppressed){
					SgLog.getInstance().insertLogs("ERROR", e.getMessage(),true);
					SgLog.write(1, e.getMessage());
					// Each suppressed throwable gets a trace of its own
					errors = new StringWriter();
					pw = new PrintWriter(errors,true);
					e.printStackTrace(pw);
					SgLog.getInstance().insertLogs("ERROR", errors.getBuffer().toString(),true);
					SgLog.write(1, errors.getBuffer().toString());
				}
			}
			catch(Exception e)
			{
				//reading the suppressed errors failed, just print it
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Each helper passes a fixed level that indexes logLevelText: error 1, warn 2, info 3, verbose
	 * 4, entry 5, exit 6, extraVerbose 7. The two-argument forms also append an image path.
	 */
	public static void error(String incomingErrorMessage) {
		write(1, incomingErrorMessage);
	}
	
	
	public static void error(String incomingErrorMessage, String rel_image_path) {
		write(1, incomingErrorMessage, rel_image_path);
	}

	public static void warn(String incomingWarnMessage) {
		write(2, incomingWarnMessage);
	}
	
	public static void warn(String incomingWarnMessage, String rel_image_path) {
		write(2, incomingWarnMessage, rel_image_path);
	}

	public static void info(String incomingInfoMessage) {
		write(3, incomingInfoMessage);
	}
	
	public static void info(String incomingInfoMessage,String rel_image_path) {
		write(3, incomingInfoMessage,rel_image_path);
	}

	public static void verbose(String incomingVerboseMessage) {
		write(4, incomingVerboseMessage);
	}

	public static void entry(String incomingEntryMessage) {
		write(5, incomingEntryMessage);
	}

	public static void exit(String incomingExitMessage) {
		write(6, incomingExitMessage);
	}
	
	public static void extraVerbose(String incomingExtraVerboseMessage, String rel_image_path) {
		write(7, incomingExtraVerboseMessage, rel_image_path);
	}
	
	public static void extraVerbose(String incomingExtraVerboseMessage) {
		write(7, incomingExtraVerboseMessage);
	}
	
	public static void verbose(String incomingVerboseMessage, String rel_image_path) {
		write(4, incomingVerboseMessage, rel_image_path);
	}
	

	/**
	 * Delegates with a null image path, so nothing is appended to the message.
	 */
	public static void write(int logLevelGotForWriting, String incomingMessageToWrite) {
		write(logLevelGotForWriting, incomingMessageToWrite, null);
		
	}
	
	/**
	 * All static logging ends here, delegating to executeWrite on the shared instance.
	 */
	public static void write(int logLevelGotForWriting, String incomingMessageToWrite, String rel_image_path) {
		SgLog logger=null;
		try {
			logger = SgLog.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.executeWrite(logLevelGotForWriting, incomingMessageToWrite, rel_image_path);
	}

	/*
	 * So where do we write? This layers
	 * takes care of it
	 */
	public void executeWrite(int logLevelGotForWriting, String incomingMessageToWrite, String rel_image_path) {
		// Every failure, such as an I/O error or a bad level index, is caught and printed so
		// logging never throws to the test.
		try {
			// With logLevel 3, levels 0 to 3 are written and verbose at 4 returns here.
			if (this.logLevel < logLevelGotForWriting)
				return; // simply return

			this.timeStamp = new Timestamp(new Date().getTime());

			// this is the pre-message
			String preMessage = "[" + logLevelText[logLevelGotForWriting] + "][" + this.timeStamp.toString() + "]";
			
			// For example, "Saved" with path "shots/a.png" becomes "Saved : shots/a.png" on every
			// output.
			if(rel_image_path!=null){
				incomingMessageToWrite += " : " + rel_image_path;  //adding image path to each log message
			}

			//if console is enabled, write to console
			if (this.isConsoleWriteEnabled) {
				System.out.println(preMessage + incomingMessageToWrite);
			}

			//if file is enabled, write to file
			if (this.isFileWriteEnabled) {
				// Flushing after each line keeps the file current even if the process stops before
				// the writer is closed.
				bufferWriter.write(preMessage + incomingMessageToWrite);
				bufferWriter.newLine();
				bufferWriter.flush();
			}

			//if database is enabled, write to database
			if (this.isDatabaseWriteEnabled) {
				// Forwards the text label, such as "WARN", rather than the number. insertLogs
				// still drops the entry unless isLogsToBudha is on.
				insertLogs(logLevelText[logLevelGotForWriting], incomingMessageToWrite);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	
	/**
	 * Log the stack trace of the given throwable
	 * 
	 * @param stack
	 */
	public static void printStackTrace(Throwable stack) {
		// Logs the trace as an error; in debugging mode execptionToBudha then forwards it, which
		// also writes the trace locally a second time.
		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors,true);
		stack.printStackTrace(pw);
		error(errors.getBuffer().toString());
		
		if(enableBudhaDebugging){
			try {
				execptionToBudha(stack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	// Method for inserting test status to Budha
  public void insertStatus(String finalstatus) {
    // Posts the final status with the run id, test case id, remarks and the class and method
    // names.
    if (!isDatabaseWriteEnabled)
      return;
    if(enableBudhaDebugging)
    System.out.println("Entry: insertStatus");
    String url = budhaUrlNoSlash + "/insertstatus";
    CloseableHttpClient client = HttpClientBuilder.create().build();
    HttpPost post = new HttpPost(url);
    HttpResponse response = null;
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("RunId", runId));
    params.add(new BasicNameValuePair("TestCaseId",testCaseId));
    params.add(new BasicNameValuePair("finalstatus", finalstatus));
    params.add(new BasicNameValuePair("remarks", remarks));
    
    params.add(new BasicNameValuePair("classname", classname));
	params.add(new BasicNameValuePair("methodname", methodname));
    
    
    try {
      post.setEntity(new UrlEncodedFormEntity(params));
      response = client.execute(post);
      if(enableBudhaDebugging)
      System.out.println(response.toString());
    } catch (IOException e) {
      if(enableBudhaDebugging)
      e.printStackTrace();
    }
    
    // String.valueOf prints "null" when the post failed before a response arrived.
    System.out.println(String.valueOf(response));
    HttpClientUtils.closeQuietly(client);
    System.out.println("eXit: insertStatus");
    return;
  }
  // Method for inserting performance data to Budha
 
  public void insertPerfToBudha(String keyword, String tag, String result) {
    // Posts one performance result for the current run and test. Tag and remarks are added only
    // when non-null.
    if(!isDatabaseWriteEnabled)
      return;
    if(enableBudhaDebugging)
    System.out.println("Entry: insertPerfToBudha");
    String url = budhaUrlNoSlash + "/insertperf";
    CloseableHttpClient client = HttpClientBuilder.create().build();
    HttpPost post = new HttpPost(url);
    HttpResponse response = null;
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("keyword", keyword));
    params.add(new BasicNameValuePair("result", result));
    params.add(new BasicNameValuePair("RunId", runId));
    params.add(new BasicNameValuePair("TestCaseId", testCaseId));
    params.add(new BasicNameValuePair("classname", classname));
	params.add(new BasicNameValuePair("methodname", methodname));
   
    if (tag!=null)
      params.add(new BasicNameValuePair("tag", tag));
    if (remarks!=null)
      params.add(new BasicNameValuePair("remarks", remarks));
    try {    
      post.setEntity(new UrlEncodedFormEntity(params));
      response = client.execute(post);
      if(enableBudhaDebugging)
      System.out.println(response.toString());
    } catch (IOException e) {
     
      if(enableBudhaDebugging){
    	  e.printStackTrace();
      }
    }
   
    System.out.println(String.valueOf(response));
    HttpClientUtils.closeQuietly(client);
    System.out.println("eXit: insertPerfToBudha");
    return;
  }

  /**
   * Sends the entry only when log forwarding is on, since forceInsert is false.
   */
  public void insertLogs(String Loglevel,String Message) {
	  insertLogs(Loglevel,Message,false);
  }

	public void insertLogs(String Loglevel,String Message,boolean forceInsert) {
		// Both flags must be on for ordinary entries. forceInsert bypasses isLogsToBudha, which lets
		// execptionToBudha send errors even when log forwarding is off.
		if (!isDatabaseWriteEnabled || (!isLogsToBudha && !forceInsert)) {
			return;
		}
		if (enableBudhaDebugging)
			System.out.println("Entry: insertLogs");

		// A new client is made for each entry, with this logger as the listener it notifies when
		// the request finishes.
		BasicHttpClientAsync client;
		client = new BasicHttpClientAsync(this);

		String url = budhaUrlNoSlash + "/insertlog";
		HttpPost post = new HttpPost(url);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("TestCaseId", testCaseId));
		params.add(new BasicNameValuePair("RunId", runId));
		params.add(new BasicNameValuePair("Loglevel", Loglevel));
		params.add(new BasicNameValuePair("Message", Message));
		params.add(new BasicNameValuePair("classname", classname));
		params.add(new BasicNameValuePair("methodname", methodname));

		try {
			post.setEntity(new UrlEncodedFormEntity(params));
			client.setHttpPost(post);
			client.getResponse();
		} catch (IOException e) {

			if (enableBudhaDebugging) {
				e.printStackTrace();
			}
		}

		if (enableBudhaDebugging)
			System.out.println("eXit: insertLogs");
	}
 
  /**
   * Reads the whole file in 1 KB chunks into memory and returns it as Base64. A missing file or a
   * read error returns an empty string.
   */
  public static String imageEncoder(String url) {

    StringBuilder encodeImage = new StringBuilder();
    File file = new File(url);
    if (file.exists()) {
      try {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] b = new byte[1024];

        int bytesRead = 0;

        while ((bytesRead = fis.read(b)) != -1) {
          bos.write(b, 0, bytesRead);
        }

        encodeImage.append(Base64.getEncoder().encodeToString(bos.toByteArray()));
        bos.close();
        fis.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      } 

    }
    return encodeImage.toString();
  }
	
	/**
	 * Queues one upload and returns at once. The pool of 10 threads is created on the first call.
	 */
	public void asyncInsertLogsWithImage(final String url, final String imageName, final String logLevel, final String message, final boolean forceInsert, 
			final boolean deleteImageInTheEnd, final String originalPNGFilePathOnDisk) {
			if(executor == null) {
				executor = Executors.newFixedThreadPool(10);
				// Idle workers end, so the pool doesn't keep the JVM running after the tests.
				((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
				((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
			}
			
			Runnable task = new Runnable() {
		      	public void run() {
		      		insertLogsWithImage(url, imageName, logLevel, message, forceInsert, deleteImageInTheEnd, originalPNGFilePathOnDisk);
		      	}
			};
			
			// Wraps the task with a null result, since callers never wait on the outcome.
			FutureTask<?> futureTask = new FutureTask<>(task, null);
	    	executor.execute(futureTask);
	    	
	}
  
	/**
	 * Uploads an image with its log fields as a multipart post to the upload endpoint.
	 */
	public void insertLogsWithImage(String url, String imageName, String logLevel, String message, final boolean forceInsert, boolean deleteImageInTheEnd,
			String originalPNGFilePathOnDisk) {

		// This gate ignores isLogsToBudha, so uploads go whenever database writing is on or the
		// call is forced. When skipping, it still deletes the temporary copy so none is left on
		// disk.
		if (!isDatabaseWriteEnabled && !forceInsert) {
			if (deleteImageInTheEnd) {
				FileHelper.tryDelete(url);
			}
			return;
		}

		if (enableBudhaDebugging)
			System.out.println("Entry: insertLogsWithImage");

		// the upload's own listener deletes its temp image once this request completes
		final String imageToDeleteInTheEnd = deleteImageInTheEnd ? url : null;

		try {

			File file = new File(url);

			String Url = budhaUrlNoSlash + "/upload";
			HttpPost postWithFile = new HttpPost(Url);
			// The boundary is set both in the header and on the builder, and the two must match
			// for the server to split the parts.
			String boundary = "-------------" + System.currentTimeMillis();
			postWithFile.setHeader("Content-type", "multipart/form-data; boundary=" + boundary);

			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.addBinaryBody("file", file, ContentType.create("image/png"), file.getName());
			multipartEntityBuilder.setBoundary(boundary);

			multipartEntityBuilder.addTextBody("imagename", imageName);
			
			multipartEntityBuilder.addTextBody("originalPNGFilePathOnDisk", originalPNGFilePathOnDisk);
			// The empty value is also stored in the field, so later posts send the space instead
			// of null.
			if (testCaseId == null)
				testCaseId = " ";
			multipartEntityBuilder.addTextBody("TestCaseId", testCaseId);

			multipartEntityBuilder.addTextBody("RunId", runId);
			
			multipartEntityBuilder.addTextBody("Loglevel", logLevel);
			
			multipartEntityBuilder.addTextBody("Message", message);

			multipartEntityBuilder.addTextBody("classname", classname);
			multipartEntityBuilder.addTextBody("methodname", methodname);

			HttpEntity httpEntity = multipartEntityBuilder.build();
			postWithFile.setEntity(httpEntity);

			BasicHttpClientAsync client;
			// Deletes the temporary copy only after the request has finished, because the
			// multipart body reads the file while sending.
			client = new BasicHttpClientAsync(new BasicHttpClientAsync.OnRequestFinishedListener() {
				@Override
				public void onRequestFinished(HttpResponse httpResponse) {
					if (imageToDeleteInTheEnd != null) {
						info("Deleting temp image: " + imageToDeleteInTheEnd);
						FileHelper.tryDelete(imageToDeleteInTheEnd);
					}
				}
			});
			client.setHttpPost(postWithFile);
			client.getResponse();

		} catch (Exception e) {
			if (enableBudhaDebugging) {
				e.printStackTrace();
			}
		}

		if (enableBudhaDebugging) {
			System.out.println("eXit: insertLogsWithImage");
		}

	}
 
  public String getTestCaseId() {
    return testCaseId;
  }
  public void setTestCaseId(String testCaseId) {
    this.testCaseId = testCaseId;
  }
  public String getRemarks() {
    return remarks;
  }
  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public String getMethodname() {
	return methodname;
  }

  public void setMethodname(String methodname) {
	this.methodname = methodname;
  }

  public String getClassname() {
	return classname;
  }

  public void setClassname(String classname) {
	this.classname = classname;
  }
  
  @Override
  public void onRequestFinished(HttpResponse httpResponse) {
	  // Runs when a log entry's request finishes; an upload deletes its temp image in a listener
	  // of its own (insertLogsWithImage).
  }
  
  /**
   * Uploads a screenshot only when budha logging is enabled and imagePurpose is within the
   * configured image threshold, then picks a label, shrinks or converts the file, and queues the
   * upload.
   */
  public static void logImageToBudha(int imagePurpose, String imageFullPath, 
		  String imageNameWithExtension, String message) throws Exception {

	  SgConfig config = SgConfig.getInstance();

	  if (!config.isEnableBudhaLogs())
		  return;

	  int logLevelTreshold = config.getImageLogLevelToBudha();

	  // A lower purpose number means a more important image: with threshold 3, purposes 1 to 3 go,
	  // and 4, BASELINE, is skipped.
	  if (logLevelTreshold < imagePurpose) {
		  /*
		   * Requested image is > than the levelTreshold...simply ignore.
		   * Note, this is >. Reason: lower levels are important like BASELINE and ACTUAL_FAIL etc
		   */
		  return;
	  }
	  
	  //Check for file presence
	  if(FileHelper.isFileExists(imageFullPath) == false) {
		  warn("Silently ignoring file not found from logImageToBudha");
		  return;
	  }


	  String logLevel = "IMAGE_";

	  String originalPNGFilePathOnDisk = null;
	  // Maps the purpose to a label; for example, 4 gives "IMAGE_BASELINE", and unlisted numbers
	  // give "IMAGE_UNKNOWN".
	  switch (imagePurpose) {
	  	  case 2:
	  		  logLevel += "ACTUAL_FAIL";

	  		  break;

	  	  case 3:
	  		  logLevel += "ACTUAL_PASS";
	  		  break;

	  	  case 4:
	  		  logLevel += "BASELINE";
	  		  break;
    
	  	  case 5:
	  		  logLevel += "DIFF_PASS";
	  		  break;

	  	  case 1:
	  		  logLevel += "DIFForERROR";
	  		  break;

	  	  default:
	  		  logLevel += "UNKNOWN";
    }

	  String imageToUploadFullPath = imageFullPath;
	  // Below threshold 8, the upload is a scaled-down copy made by ImageHelper with 320 as its
	  // size, and later steps work on that copy's path.
	  if (logLevelTreshold < 8) {
		  //Resize smartly
		  imageToUploadFullPath = ImageHelper.scaleImageDown(imageToUploadFullPath, null, 320);
	  } 

	  originalPNGFilePathOnDisk = imageFullPath; //By default we always send this
	  // At threshold 9, or for actual-fail images, the file is uploaded without JPG conversion.
	  if ((logLevelTreshold == 9) || imagePurpose == 2) {
		  // For super max, upload exactly same
		  if(imagePurpose == 2){
			//only for actualFail screenshots, we should upload PNG
			  String pathSplitToken="actual";
			  
			  warn("pathSplitToken: "+pathSplitToken+"imageFullPath: "+imageFullPath);
			  // "/runs/x/actual/login.png" splits into "/runs/x/" and "/login.png", and the loop
			  // rebuilds "actual/login.png". With more occurrences, everything from the first
			  // "actual" onward is kept.
			  String[] tmpLevels = imageFullPath.split(pathSplitToken);
			  String relativePath="";
			  for(int count=1;count<tmpLevels.length;count++){
				  
				  relativePath+=pathSplitToken+tmpLevels[count];
			  
			  }
			
			  originalPNGFilePathOnDisk = relativePath;
			  
		  }
		  
	  	  
	  } else {
		  /*
		   * For other levels, convert the image
		   * to jpeg before uploading
		   */
		  String tempImageToDelete = imageToUploadFullPath;

		  // Converts to JPG, then deletes the scaled intermediate, but never the caller's original
		  // file.
		  imageToUploadFullPath = ImageHelper.convertToJPG(imageToUploadFullPath);
		  // With threshold 8 no scaled copy exists, and the image at imageFullPath itself stays.
		  if (!tempImageToDelete.equals(imageFullPath))
			  FileHelper.tryDelete(tempImageToDelete);
	  } 

	  // The uploaded file's own name, which carries the JPG extension after conversion.
	  String finalFileName = new File(imageToUploadFullPath).getName();

	  
	  
	  /*
	   * Passing true as deleteImageInTheEnd asks SgLog to delete the
	   * uploaded image once the request is complete: only a copy, never imageFullPath itself
	   */
	  boolean deleteImageInTheEnd = !imageToUploadFullPath.equals(imageFullPath);
	  // deleteImageInTheEnd removes the uploaded copy after the request. forceInsert is false, so
	  // the upload goes only when budha logging is enabled.
	  SgLog.getInstance().asyncInsertLogsWithImage(imageToUploadFullPath, finalFileName, logLevel,
	      message,
	      false, 
	      deleteImageInTheEnd, originalPNGFilePathOnDisk);
	  
	  return;
  }

}
