/*
 * Defines a console that can be shown, enabled, written to, read from, sent requests and asked to
 * run a monitored task. NULL_CONSOLE is a do-nothing implementation: its queries return false or
 * null and its setters are empty. The one exception is monitorTask, which still records the task,
 * hands it this console and starts it, so tasks run even with no visible console.
 */
package com.mia.core.console;

public interface Console {
	
	public static final String MSG_WITHOUT_FOCUS = "Message.Without.Focus";
	public static final Object ABORT_REQUEST = new Object();
	public static final String DEFAULT_REQUEST = null;
	public static final boolean YIELD_ON_READ = true;
	
	public static final Console NULL_CONSOLE = new Console() {
		public void clear() {}
		public void close() {}
		public Object getContent() { return null; }
		public boolean isBusy() { return false; }
		public boolean isEnabled() { return false; }
		public boolean isVisible() { return false; }
		public void monitorTask(MonitorableTask task) {
			setMonitoredTask(task);
			task.setConsole(this);
			task.start();
		}
		public void setMonitoredTask(MonitorableTask task) {}
		public Object read() { return null; }
		public void setEnabled(boolean enable) {}
		public void setVisible(boolean visible) {}
		public void submitRequest(Object request) {}
		public void submitRequest(String requestName, Object payload) {}
		public void write(Object message) {}
	};
	
	
	void clear();
	void close();
	boolean isBusy();
	boolean isEnabled();
	boolean isVisible();
	void setEnabled(boolean enabled);
	void setVisible(boolean visible);
	void submitRequest(Object request);
	void submitRequest(String tabName, Object request);
	void monitorTask(MonitorableTask task);
	void setMonitoredTask(MonitorableTask task);
	void write(Object message);
	Object read();
	Object getContent();
}
