/*
 * Lists the conversation kinds and converts them to and from the integers 0 to 4.
 */
package com.galrevan.bean;

public enum SimpleMessageType {
    CHATMESSAGE(1),  // 单人聊天，参数为1
    GROUPMESSAGE(2),  //群聊，参数为2
    DISCUSSMESSAGE(3), //讨论组,参数为3
    NOTICEMESSAGE(4), //通知,参数为4
    OTHER(0); //其他
    /**
     * Neither mapping method below reads this field; each compares literals itself.
     */
    private int type=-1;
    private SimpleMessageType(int type) {this.type=type;};
    /**
     * Any other int, for example 7 or -1, becomes OTHER.
     */
    public static SimpleMessageType getType(int type){
        return type==1?CHATMESSAGE:type==2?GROUPMESSAGE:type==3?DISCUSSMESSAGE:type==4?NOTICEMESSAGE:OTHER;
    }
    /**
     * A null argument gives 0, the same as OTHER.
     */
    public static int getTypeInt(SimpleMessageType type){
        return type==CHATMESSAGE?1:type==GROUPMESSAGE?2:type==DISCUSSMESSAGE?3:type==NOTICEMESSAGE?4:0;
    }
}
