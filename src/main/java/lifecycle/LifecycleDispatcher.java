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
        // Iterates a copy: an observer may remove itself inside onStart (a splash with no ad
        // finishes at once and its presenter removes the observer).
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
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
