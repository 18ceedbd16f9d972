/*
 * Runs queued ITask objects on five background threads and passes each one to a single shared
 * listener. addTask and BatchAddTask lock the synchronized task list, append to it and notify.
 * Each WorkThread waits on that same list, removes the head, and then calls doTaskBackGround on
 * its own thread, outside the lock. Set the listener before adding tasks: a task that is taken
 * while mLinstner is null is removed and nothing else happens to it. destory stops the workers,
 * drops the singleton and clears any pending tasks.
 */
package net.nordetec.tule.net.cloop;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 线程池管理器
 * @ClassName: ThreadPoolManager
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance = null;
    private List<ITask> taskQueue = Collections.synchronizedList(new LinkedList<ITask>());

    //工作线程
    private WorkThread[] workQueue;
    //工作线程个数
    private static int worker_num = 5;

    private ThreadPoolManager(){
        this(5);
    }

    /**
     * Lazily builds the one pool. After destory clears instance, the next call builds a fresh pool
     * with five new threads.
     */
    public static synchronized ThreadPoolManager getInstance(){
        if(instance == null){
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    private ThreadPoolManager(int num){
        // worker_num is static, so this sets the shared count that destory later uses as its loop
        // bound.
        worker_num = num;
        workQueue = new WorkThread[worker_num];
        for(int i =0;i<worker_num;i++){
            workQueue[i] = new WorkThread(i);
        }
    }

    private class WorkThread extends Thread{
        private boolean isRuning = true;

        public WorkThread(int taskId){
            // The thread starts inside its own constructor, so each worker begins polling as soon
            // as the pool constructor creates it. taskId is not stored.
            start();
        }

        public void stopThread(){
            this.isRuning = false;
        }

        @Override
        public void run() {
            while(isRuning){
                ITask task = null;
                synchronized(taskQueue){
                    // The 20 ms timed wait makes an idle worker recheck isRuning, so stopThread
                    // takes effect even when no notify arrives.
                    while(isRuning&&taskQueue.isEmpty()){
                        try{
                            taskQueue.wait(20);
                        }catch(InterruptedException ie){
                            ie.printStackTrace();
                        }
                    }
                    // Checked again because the wait loop can end through stopThread. A stopped
                    // worker then leaves the remaining tasks in the list instead of taking one.
                    if(isRuning){
                        task = taskQueue.remove(0);
                    }
                }
                if(task!=null){
                    task.getParamsCount();
                    try{
                        // Each task waits 200 ms on its worker before the listener sees it. With
                        // five workers, that allows at most about 25 tasks per second.
                        Thread.sleep(200);
                    }catch(InterruptedException ie){
                        ie.printStackTrace();
                    }
                    /**
                     * 在工作线程中回调监听器
                     */
                    if(mLinstner!=null){
                        mLinstner.doTaskBackGround(task);
                    }
                }
            }
        }
    }


    /**
     * 添加任务队列
     * @param mRequest
     */
    public void addTask(ITask mRequest) {
        synchronized (taskQueue) {
            if(mRequest!=null) {
                taskQueue.add(mRequest);
                taskQueue.notifyAll();
            }
        }
    }

    /**
     * 批量添加请求任务
     * @param mRequest
     */
    public void BatchAddTask(ITask[] mRequest) {
        synchronized (taskQueue) {
            for(ITask task:mRequest){
                if(task!=null){
                    taskQueue.add(task);
                    taskQueue.notifyAll();
                }
            }
        }
    }

    /**
     * 销毁线程池
     */
    public void destory(){
        //销毁工作线程
        for(int i =0;i<worker_num;i++){
            if(workQueue[i]!=null){
                workQueue[i].stopThread();
                workQueue[i] = null;
            }
        }
        synchronized(ThreadPoolManager.class){
            if(instance==this){
                instance = null;
            }
        }
        synchronized(taskQueue){
            taskQueue.clear();
        }
    }


    public OnTaskDoingLinstener mLinstner;
    public void setOnTaskDoingLinstener(OnTaskDoingLinstener linstner){
        this.mLinstner = linstner;
    }

    /**
     * 执行任务时的回调
     */
    public interface OnTaskDoingLinstener{
        void doTaskBackGround(ITask task);
    }
}
