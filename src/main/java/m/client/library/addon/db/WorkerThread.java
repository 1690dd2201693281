/*
 * A HandlerThread that runs posted Runnables on its own looper: start it, then call
 * prepareHandler, before postTask, because handler stays null until then.
 */
package m.client.library.addon.db;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread extends HandlerThread {
 
    public Handler handler;
 
    public WorkerThread(String name) {
        super(name);
    }
 
    public void postTask(Runnable task){
        handler.post(task);
    }
 
    public void prepareHandler(){
        handler = new Handler(getLooper());
    }
}
