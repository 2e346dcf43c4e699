package org.velreren.basecard.v3.eventbus;

/**
 * The child-info state of the child block and the event that pops the edit dialog.
 */
public class ChildMessageEvent extends BaseMessageEvent<ChildMessageEvent> {

    public String info_status;

    public String auto_pop_edit_info;
}
