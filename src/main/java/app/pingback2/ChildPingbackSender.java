/*
 * Sends child-mode statistic events by handing a ModuleBean to the child_pingback module. Every
 * method returns at once unless child mode is on. The action id in ModuleBean.acquire tells which
 * fields go along: 100 carries rpage, 101 adds block, and 102 adds block and rseat. Each argument
 * is stored under a key of the same name.
 */
package app.pingback2;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

import app.childmode.ChildModeController;

/**
 * @Desc 童锁部分，由独立module发送的pingback
 */

public class ChildPingbackSender {

    /**
     * 发送 Pingback 童锁专用
     * rpage,block
     */
    public static void sendPageBlockPingback(String rpage, String block) {
        if (!ChildModeController.isChildMode()) {
            return;
        }
        // The module is looked up again on each call rather than kept in a field.
        ICommunication module = ModuleManager.getInstance().getModule("child_pingback", false);
        // Action 101 marks an event that carries rpage and block.
        ModuleBean bean = ModuleBean.acquire(0, "child_pingback", 101);
        bean.putArg("rpage", rpage);
        bean.putArg("block", block);
        module.sendDataToModule(bean);
    }


    /**
     * 发送 Pingback 童锁专用
     * rpage
     */
    public static void sendPagePingback(String rpage) {
        if (!ChildModeController.isChildMode()) {
            return;
        }
        ICommunication module = ModuleManager.getInstance().getModule("child_pingback", false);
        ModuleBean bean = ModuleBean.acquire(0, "child_pingback", 100);
        bean.putArg("rpage", rpage);
        module.sendDataToModule(bean);
    }


    /**
     * 发送 Pingback 童锁专用
     * rpage,block,rseat
     */
    public static void sendPageBlockSeatPingback(String rpage, String block, String rseat) {
        if (!ChildModeController.isChildMode()) {
            return;
        }
        ICommunication module = ModuleManager.getInstance().getModule("child_pingback", false);
        ModuleBean bean = ModuleBean.acquire(0, "child_pingback", 102);
        bean.putArg("rpage", rpage);
        bean.putArg("block", block);
        bean.putArg("rseat", rseat);
        module.sendDataToModule(bean);
    }


}
