/*
 * Describes one conversation entry: its kind, the user or the group it belongs to, its latest
 * message, when it last changed and how many messages are unread. It has no logic, and it does not
 * enforce which of userTo or group is filled for a given type.
 */
package com.galrevan.bean;

public class SimpleMessage {
    private String id;
    private SimpleMessageType type;//会话类型
    private UserBean userTo;//单人聊天时
    private Group group;//群聊天时
    private ChatMessage lastMessage;//最后一条消息，可能不存在
    /**
     * A primitive long, so it reads as 0 until it is set.
     */
    private long modifytime; //最后编辑时间
    /**
     * Starts at 0, and the setter accepts any int, including negative values.
     */
    private int notReadNumble; //未读消息条数
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SimpleMessageType getType() {
        return type;
    }

    public void setType(SimpleMessageType type) {
        this.type = type;
    }

    public UserBean getUserTo() {
        return userTo;
    }

    public void setUserTo(UserBean userTo) {
        this.userTo = userTo;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public int getNotReadNumble() {
        return notReadNumble;
    }

    public void setNotReadNumble(int notReadNumble) {
        this.notReadNumble = notReadNumble;
    }


}
