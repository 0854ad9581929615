/*
 * Measures the CPU time the calling thread spends between start and end, and reports it in
 * microseconds under a keyword and optional tag through SgLog. Whether anything is measured is
 * fixed at construction from SgConfig; when disabled, start and end return at once. start and end
 * must run on the same thread, since the clock counts only that thread's CPU time.
 */
package org.wellato.qa.stargate.logger;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.wellato.qa.stargate.helpers.SgConfig;
import org.wellato.qa.stargate.wrappers.appy.StargateException;

public class PerfLog {

	private String keyword, tag;
	private boolean perfEnabled = false;
	private long startTime = 0, endTime = 0;
	private String remarks = null;

	static final ThreadMXBean threadBean = ManagementFactory
			.getThreadMXBean();

	public PerfLog(String keyword) throws Exception {
		this(keyword, null);
	}

	/**
	 * The null check on keyword only runs when perf logs are enabled, so a null keyword is
	 * accepted while they are off.
	 */
	public PerfLog(String keyword, String tag) throws Exception {
		if (!SgConfig.getInstance().isEnablePerfLogs()) {
			this.setPerfEnabled(false);
			return;
		}
		this.setPerfEnabled(true);
		this.setKeyword(keyword);
		this.setTag(tag);
	}

	public void start() {
		if (!perfEnabled) {
			return;
		}
		this.setStartTime(threadBean.getCurrentThreadCpuTime());
	}

	public void end() {
		if (!perfEnabled) {
			return;
		}
		this.setEndTime(threadBean.getCurrentThreadCpuTime());
		// Each end call uploads, so calling end twice reports twice against the same start.
		uploadPerfToBudha();
	}

	private void uploadPerfToBudha() {

		// Thread CPU time is in nanoseconds, so dividing by 1000 gives microseconds: start 2000000
		// and end 5500000 report 3500.
		String result = Long.toString((this.endTime - this.startTime) / 1000);
		SgLog.getInstance().insertPerfToBudha(this.keyword, this.tag, result);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) throws Exception {
		if (keyword == null) {
			throw new StargateException(
					"keyword cannot be null for recording perfLogs");
		}
		this.keyword = keyword;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isPerfEnabled() {
		return perfEnabled;
	}

	private void setPerfEnabled(boolean perfEnabled) {
		this.perfEnabled = perfEnabled;
	}

	public long getStartTime() {
		return startTime;
	}

	private void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	private void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
