package com.mia.core.console;

/**
 * Provide a basic interface to a console object. A console is an object that
 * is able to display/accept some data. These data can be anything. So the user
 * must provide a valid class between the thread which poduce data and the one
 * that display these data. Note that it is the aim of a console's user to
 * ensure this rule.
 * 
 * A console is also able to handle request over objects he displays. These
 * requests can be used to communicate with the user, allowing implementors
 * to provide some way of interaction with the user. These way is generic
 * i.e. implementors can add interactivity to the console simply by providing
 * some way to attaches requests to some elements. Then the console user can
 * provide the same kind of object between:
 * <ul>
 * <li>The thread which produce these elements, and so attaches some requests to
 * these elements,</li>
 * <li>The thread which display these elements and thereby let user interact
 * with console,</li>
 * <li>The thread which can know how to handle these requests as they don't know
 * nothing about objects concerned or don't want to.</li>
 * </ul>
 * 
 */
public interface Console {
    /**
     * Specify if the console will yield the current thread on a read or not. If
     * this constant equals to <tt>true</tt> the <tt>read()</tt> method will
     * yield it's current thread until a new message arrives on it's inbox. If
     * this constant equals to <tt>false</tt>
     * 
     * <b>Warning:</b> if set to <tt>false</tt>, each implementor must ensure
     * the atomicity of the <tt>read()</tt> method !
     */
    boolean YIELD_ON_READ = true;

    /**
     * An object used to remove the request history of a console
     */
    Object ABORT_REQUEST = new Object();

    /**
     * The default request name. This name is supposed to be used if you don't
     * want to sort your request. For example if you want just submit any
     * request which is an instance of <tt>FailException</tt> to the console.
     */
    String DEFAULT_REQUEST = null;

    /**
     * The request name which indicates to submit a request to the console
     * without giving the focus to the console
     */
    String MSG_WITHOUT_FOCUS = "Message.Without.Focus";

    /**
     * A console which will do nothing with input or output objects.
     */
    Console NULL_CONSOLE = new Console() {

        // The null console holds no content, so clearing it has nothing to do and can be called in
        // any state.
        public void clear() {
            // null console very usefull but operation on it is like if
            // the console didn't exists so its content doesn't have been
            // cleared;
        }

        // Nothing is held open, so closing is a no-op; the shared instance keeps working
        // afterwards because no state changes.
        public void close() {

        }

        public Object getContent() {
            // Always null here, so callers that accept any console must cope with a null content.
            return null;
        }

        /**
         * Null console cannot be busy
         */
        public boolean isBusy() {
            // Never reporting busy lets callers waiting for an idle console go on at once.
            return false;
        }

        /**
         * Null console cannot be edited
         */
        public boolean isEnabled() {
            // Always disabled, so callers that check before editing will never edit this console.
            return false;
        }

        /**
         * Null console is not visible
         */
        public boolean isVisible() {
            // Always invisible, and setVisible cannot change that.
            return false;
        }

        /**
         * Monitor a task.
         * 
         * @param task
         *                currently monitored task
         */
        public void monitorTask(MonitorableTask task) {
            // The order matters: record the task, then bind this console to it, then start it. The
            // task therefore already has its console when start runs. Recording does nothing here,
            // so a null task first fails at setConsole.
            setMonitoredTask(task);
            // After binding, anything the task writes to its console goes to write below and is
            // discarded.
            task.setConsole(this);
            // Start is called only after the console is bound. It runs in whatever way the task's
            // own start provides.
            task.start();

        }

        /**
         * Does nothing.
         * 
         * @param task
         *                never null task.
         */
        public void setMonitoredTask(MonitorableTask task) {

        }

        /**
         * Null console returns null upon call to <tt>read()</tt> method.
         */
        public Object read() {
            // Returns at once with null instead of blocking. A task reading from this console must
            // treat null as "no input", whatever YIELD_ON_READ says.
            return null;
        }

        /**
         * Null console cannot be modified
         */
        public void setEnabled(boolean enabled) {

        }

        /**
         * Null console cannot be set to visible state
         */
        public void setVisible(boolean visible) {

        }

        /**
         * Submit a request with a default name. This name is supposed to be
         * used if you don't want to sort your request. For example if you want
         * just submit any request which is an instance of
         * <tt>FailException</tt> to the console. Doing that a console can
         * display like if the monitored task throw an exception without
         * question.
         * 
         * <br>
         * Must be used each time a task has to communicate with its user
         * excepted when we want to handle some specific requests like those
         * used by sorting requests and request counters.
         * 
         * @param req
         */
        public void submitRequest(Object req) {

        }

        /**
         * Submit a request to the console. It is the only way for a task to
         * communicate with its user. If you want sort your request, you can
         * assign them with a string that the requests's user uses to provide a
         * specific behaviour on a group of request. For example if you submit
         * <tt>Exception</tt> instances and its name equal to "ERROR", you can
         * decide to make your console behaviour like that :
         * <ul>
         * <li>RED background when concerned request is submitted</li>
         * <li>BOLD font</li>
         * <li>etc ...</li>
         * </ul>
         * Doing that, your tasks does not have to handle colour or font
         * implementation and may ask the console to execute specific behaviour
         * on a specific group of requests.
         * 
         * <br>
         * Must be used each time a task has to communicate with its user
         * excepted when we want to handle some specific requests like those
         * used by sorting requests and request counters.
         * 
         * @param name
         *                the name of request. Can be <tt>null</tt> if request
         *                has no name. In this case it will be a request
         *                submitted by default.
         * @param req
         *                any non <tt>null</tt> object.
         * 
         * @see #DEFAULT_REQUEST
         */
        public void submitRequest(String name, Object req) {

        }

        // Every output object, including null, is dropped without being inspected.
        public void write(Object output) {
            // null console don't do anything with output !

        }

    };

    /**
     * Expected to empty what the console displays; a console without content, like NULL_CONSOLE,
     * may treat it as a no-op.
     */
    void clear();

    /**
     * Ends use of the console; NULL_CONSOLE keeps nothing open, so its close does nothing.
     */
    void close();

    /**
     * Return the content of the console.
     * 
     * @return the content either in a text, binary or whatever format
     */
    Object getContent();

    /**
     * Returns a value indicating if the console is busy or not. A console is
     * busy when it has scheduled some operations which must complete soon
     * (read, etc...)
     * 
     * @return <TT>true</TT> when the console is busy, otherwise return
     *         <TT>false</TT>.
     */
    boolean isBusy();

    /**
     * Returns <TT>true</TT> if console is enabled (can be edited and can
     * receive events), otherwise it returns <TT>false</TT>.
     * 
     * @return <TT>true</TT> if console is currently usable, otherwise
     *         <TT>false</TT>.
     */
    boolean isEnabled();

    /**
     * Returns <TT>true</TT> if console is visible, otherwise it returns
     * <TT>false</TT>.
     * 
     * @return <TT>true</TT> if console is currently visible, otherwise return
     *         <TT>false</TT>.
     */
    boolean isVisible();

    /**
     * Ask to monitor a new task. The aim of this method is to allow passing a
     * new monitored task and so to allow object which refer a console to not
     * know the task which have to be monitored but just the fact there is a
     * task to be monitored. This kind of pattern permits to de couple the task
     * machine to the view.
     * 
     * <br>
     * Note that this method must at least assigned its monitored task to its
     * console by using <tt>task.setConsole(console) and executes task()</tt>.
     * 
     * @param task
     *                the task to execute. A console must not be
     *                <TT>null<TT> when calling this method !
     */
    void monitorTask(MonitorableTask task);

    /**
     * Specify the task to be monitored. Note that this must not necessary be
     * executed. So in order to specify the console where a task will float
     * accumulator output it is more important to use the method
     * <tt>monitor()</tt> which will specify and execute the current monitored
     * task.
     * 
     * @param task
     *                the new monitored task. Must not be <tt>null</tt>.
     */
    void setMonitoredTask(MonitorableTask task);

    /**
     * Asks for data to the console. This method is a blocking method. When used
     * by the caller thread, it blocks the thread and set the console to not
     * active.
     * 
     * @return whatever user has typed on the screen if the console is
     *         currently displaying text. If current console doesn't display
     *         text, it will return an object which must be an instance of
     *         <tt>Serializable</tt> in order to be able for the caller to
     *         interpret it well. Otherwise it return <tt>null</tt>.
     */
    Object read();

    /**
     * Counterpart of isEnabled: false means the console can neither be edited nor receive events.
     */
    void setEnabled(boolean enabled);

    /**
     * Specify the visibility of the console.
     */
    void setVisible(boolean visible);

    /**
     * Provide a way for an object which do not know some of the objects
     * manipulated by its console to communicate with an entity which will be
     * able to handle them. The aim of this kind of method is:
     * <ul>
     * <li>1) let the caller set whatever it wants as argument without having to
     * care if the object is <tt>null</tt> or not</li>
     * <li>2) allow console implementors to add interactivity to their consoles</li>
     * <li>2) implementors to made their existing object interactive</li>
     * <li></li>
     * </ul>
     */
    void submitRequest(Object object);

    /**
     * Provide a way for an object which do not know some of the objects
     * manipulated by its console to communicate with an entity which will be
     * able to handle them. The aim of this kind of method is: <li>2) allow
     * console implementors to add interactivity to their consoles</li>
     * <li>2) implementors to made their existing object interactive</li>
     * <li></li>
     * 
     * @param name
     *                the name of object.
     * @param object
     *                the object to interact.
     */
    void submitRequest(String name, Object object);

    /**
     * Write to te console. If console supports interraction with user it may
     * handle data which can be communicated to an user, such as sorting and
     * molding data as a grid where data are resized well to be displayed onto
     * user screen.
     * 
     * @param obj
     *                the object to output.
     */
    void write(Object obj);

}
