package org.wellato.qa.stargate.wrappers.appy;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.TouchAction;

import java.util.HashMap;

import org.wellato.qa.stargate.helpers.Constants;
import org.wellato.qa.stargate.helpers.SgConfig;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;

//This class contains support methods to deal with SPA Features

public class SPASupport {

	//swipe by 1200 value
	public static void swipe(int startX,int startY, int endX, int endY) throws Exception{
		// Uses the same 1200 duration as the directional swipes below.
		swipe(startX,startY,endX,endY,1200);
	}

	//swipe with the given duration, done in the native context
	public static void swipe(int startX,int startY, int endX, int endY, int duration ) throws Exception {
		Driver driver = Driver.getInstance();
		try{
			SwitchContext.switchToNativeContext();
			((AppiumDriver) driver.appy).swipe(startX, startY , endX, endY, duration);
		}catch(Exception e){
			throw e;
		}
		finally{
			// Runs even when the swipe throws, so callers are always left in the web view context.
			SwitchContext.switchToWebViewContext();
		}
	}

	//swipe across the element, from its right edge to its left edge along its vertical centre
	public static void swipe(SgElement sgElement) throws Exception {
		Point location = sgElement.getLocation();
		int centreY = sgElement.getCenter().y;
		swipe(location.x + sgElement.getSize().width, centreY, location.x, centreY);
	}

	//simulate swipe up action for the given percent
	public static void swipeUp(int percent) throws Exception {
		Dimension dimension=Driver.getScreenResolution();
		int XValue= dimension.width/2;
		int startY=SgConfig.getInstance().getImageCropStartY() + 50;
		int endY=SgConfig.getInstance().getImageCropStartY() + percent*(swipeAbleVerticalLength())/100;
		swipe(XValue, startY, XValue, endY, 1200);
	}

	//simulate swipe down action for h%
	public static void swipeDown(int HPercent) throws Exception {
		Dimension dimension=Driver.getScreenResolution();
		int XValue= dimension.width/2;
		int endY= SgConfig.getInstance().getImageCropStartY();
		int startY=SgConfig.getInstance().getImageCropStartY() + HPercent*(swipeAbleVerticalLength())/100;
		swipe(XValue, startY, XValue, endY, 1200);
	}

	//simulate swipe left for W%
	public static void swipeLeft(int WPercent) throws Exception {
		Dimension dimension=Driver.getScreenResolution();
		int YValue= dimension.height/2;
		int startX=20;
		// The floor is taken before the integer division. Example: 50% of width 400 at DPR 2.5 is
		// 50000/100, so endX is 500.
		int endX=(int) Math.floor(WPercent*dimension.width*getDPR())/100;
		swipe(startX, YValue, endX, YValue,1200);
	}


	//simulate swipe right action for W%
	public static void swipeRight(int WPercent) throws Exception {
		Dimension dimension=Driver.getScreenResolution();
		int YValue= dimension.height/2;
		int endX=20;
		int startX=(int) Math.floor(WPercent*dimension.width*getDPR())/100;
		swipe(startX, YValue, endX, YValue,1200);
	}


	public static void press(int X,int Y) throws Exception{
		Driver driver = Driver.getInstance();
		TouchAction ta = new TouchAction((AppiumDriver) driver.appy);
		ta.press(X,Y);
		ta.perform();
	}

	@SuppressWarnings({ "unchecked","rawtypes" })
	public static void press(SgElement sgElement) throws Exception {
		Driver driver = Driver.getInstance();
		Point location = sgElement.getLocation();
		TouchAction ta = new TouchAction((AppiumDriver) driver.appy);
		if(SgCapabilities.amIiOS()){
			HashMap<String, String> arguments = new HashMap<>();
			arguments.put("tapCount", "1");
			arguments.put("duration", "3");
			arguments.put("touchCount", "1");
			// The DPR is cast to int before dividing, so a DPR of 2.5 divides by 2.
			arguments.put("x", Integer.toString(sgElement.getCenter().x/(int)driver.getDPR()));
			arguments.put("y", Integer.toString(sgElement.getCenter().y/(int)driver.getDPR()));
			JavascriptExecutor js = (JavascriptExecutor) driver.appy;
			js.executeScript("mobile: tap", arguments);
			return;
		}
		else{
			// A failed press reaches the caller. The web view context is restored first only for
			// SPA runs.
			try{
				SwitchContext.switchToNativeContext();
				ta.press(location.x,location.y);
				ta.perform();
				SwitchContext.switchToWebViewContext();
			}catch(Exception e){
				if(Driver.getInstance().sgCapabilities.isSPA()){
					SwitchContext.switchToWebViewContext();
				}
				throw e;
			}
		}
	}

	//Calculates the vertical length available for a swipe gesture
	private static int swipeAbleVerticalLength() throws Exception{
		Dimension dimension=Driver.getScreenResolution();
		int startY= SgConfig.getInstance().getImageCropStartY();
		int heightReal=dimension.height-SgConfig.getInstance().getImageCropStartY();  //get real height of screen
		// Example: height 2000 and crop start 200 give heightReal 1800, endY 1350 and a length of
		// 1150.
		int endY= heightReal-(heightReal/4);  //leaves out the bottom 1/4 of the screen
		return endY-startY;
	}

	//Waits for readyState to be complete
	public static void waitForDOMReadyState() throws Exception {

		Driver driver = Driver.getInstance();
		JavascriptExecutor js = (JavascriptExecutor) driver.appy;
		boolean response = false;

		//Polls up to 10 times for readyState to be complete
		for(int wait_count=0;!response && wait_count != 10;wait_count++) {
			try{
				response = js.executeScript("return document.readyState").equals("complete");
			}
			catch(Exception e){
				// Any script error ends the wait after a single delay, without retrying.
				Thread.sleep(Constants.SHORT_DELAY);
				return;
			}
			Thread.sleep(Constants.SHORT_DELAY);
		}
	}

	//returns if the test is Spa test
	private static boolean isSPA() throws Exception {
		boolean isSPA = false;
		Driver driver = Driver.getInstance();
		SgCapabilities sgCapabilities = driver.sgCapabilities;
		String mobilePlatformName = sgCapabilities.getMobilePlatformName();
		// The platform name is matched without regard to case.
		if(mobilePlatformName.equalsIgnoreCase("SPAANDROID") || mobilePlatformName.equalsIgnoreCase("SPAIOS")) {
			isSPA = true;
		}
		return isSPA;
	}

	//Returns the maximum Y value of a point for the point to be visible
	//Note:Do not use this to determine if an element is visible. Its only for cropping the SPA screenshots
	public static int maxHeightVisible() throws Exception{
		int maxYVisible=0;
		int percentVisible=0;
		Driver driver = Driver.getInstance();
		SgCapabilities sgCapabilities = driver.sgCapabilities;
		if(sgCapabilities.isIOS()){
			percentVisible=80;  //iOS has a smaller area to interact with
			// For iOS this is 80% of the screenshot height alone. Example: 1000 gives 800.
			maxYVisible=percentVisible*sgCapabilities.screenshotFullImageHeight/100;
		}
		else{
			percentVisible=90;
			// For Android this is 90% of the screenshot height plus the cropped top. Example: 1000
			// and 100 give 990.
			maxYVisible=percentVisible*(sgCapabilities.screenshotFullImageHeight+getCroppedTopYValue())/100;
		}
		return maxYVisible;
	}

	//Verifies if the bottom of element is visible
	public static boolean isElementInVisibleArea(SgElement sgElement) throws Exception{
		boolean isVisible = false;
		if((Driver.getInstance()).sgCapabilities.isSPAAndroid()){
			// Android needs the element's top to lie at or below the cropped top.
			if(((sgElement.getLocation().y+sgElement.getSize().height) <= maxHeightVisible()) && (sgElement.getLocation().y >=getCroppedTopYValue())){
				isVisible=true;
			}
		}
		else{      //iOS
			// iOS checks only the element's bottom against the cropped top, so its top may start
			// above it.
			if(((sgElement.getLocation().y+sgElement.getSize().height) <=  maxHeightVisible()) && ((sgElement.getLocation().y+sgElement.getSize().height) >= getCroppedTopYValue())){
				isVisible=true;
			}
		}
		return isVisible;
	}

	//Returns the cropped Y Value in screenshot
	public static int getCroppedTopYValue() throws Exception{
		if((Driver.getInstance()).sgCapabilities.isAndroid()){
			Dimension resolution=Driver.getScreenResolution();
			int ActualHeight=Driver.getInstance().sgCapabilities.screenshotFullImageHeight;
			// Example: a resolution height of 2000 and a screenshot height of 1800 give a cropped
			// top of 200.
			return resolution.height-ActualHeight;
		}
		else
			return SgConfig.getInstance().getImageCropStartY();
	}

	//Compares the screen element by taking a screenshot from top till bottom of Element 2 excluding the portion outside Element 1
	public static void imageCaptureAndComapre(String imageName,SgElement topElement,SgElement bottomElement) throws Exception{

		//wait till DOM is ready on browsers
		if(SgCapabilities.amIOnBrowser()){
			waitForDOMReadyState();
		}

		//Get elements location and points
		Point Location1=topElement.getLocation();
		Point Location2=bottomElement.getLocation();
		Dimension size2=bottomElement.getSize();
		double dprValue=getDPR();
		int StartY;
		int EndY;
		if((Driver.getInstance()).sgCapabilities.isSPAAndroid())
			StartY=Location1.y-getCroppedTopYValue();
		else
			StartY=Location1.y;

		//Calculate position of image capture
		EndY=Driver.getScreenResolution().height-(Location2.y+(int) Math.floor((size2.height*dprValue)));

		//Capture image and compare
		ScreenshotUtil.takeScreenshotAndCompare(imageName, 0, StartY, 0, EndY);
	}

	//Converts points to cropped screenshot coordinates on X and Y axes for SPA
	public static Dimension getMappingForSPA(Dimension dimension) throws Exception{
		Point mapped=getLocationForSPA(dimension.width,dimension.height);
		return new Dimension(mapped.x,mapped.y);
	}

	public static Point getLocationForSPA(int valueX,int valueY) throws Exception{
		Point mapped = new Point(0,0);
		if(!isSPA()){
			mapped.x=valueX;
			mapped.y=valueY;
		}else{
			// Example: DPR 2 and a cropped top of 150 map (100, 50) to (200, 250).
			mapped.x=(int) Math.floor(valueX*Driver.dpr);
			mapped.y=(int) Math.floor(valueY*Driver.dpr+getCroppedTopYValue());
		}
		return mapped;
	}

	//Returns the device pixel ratio
	private static double getDPR() throws Exception{
		return Driver.dpr;
	}
}
