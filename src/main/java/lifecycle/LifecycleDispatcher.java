package lifecycle;

import java.util.ArrayList;
import java.util.List;

import com.velreren.baselib.utils.ExceptionUtils;

import org.velreren.video.module.v2.exception.MMRuntimeException;

public class LifecycleDispatcher {

    private List<LifecycleObserver> observers = new ArrayList<>();

    /**
     * 添加观察者
     */
    public void addObserver(LifecycleObserver observer) {
        // A null observer is reported through ExceptionUtils and not added. Duplicates are kept,
        // so adding one twice makes it receive onStart twice.
        if (observer != null) {
            observers.add(observer);
        } else {
            ExceptionUtils.handle(new MMRuntimeException("invalid observable"), "Lifecycle addObserver");
        }
    }

    /**
     * 分发启动事件
     */
    public void dispatchStart() {
        // 通知所有观察者
        for (LifecycleObserver observer : observers) {
            // Iterates the live list, so adding or removing observers inside onStart would make
            // the ArrayList iterator throw.
            observer.onStart();
        }
    }

    /**
     * 移除观察者
     */
    public void removeObserver(LifecycleObserver observer) {
        // Removes only the first occurrence of a duplicated observer.
        observers.remove(observer);
    }
}
