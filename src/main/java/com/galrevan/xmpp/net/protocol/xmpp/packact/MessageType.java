package com.galrevan.xmpp.net.protocol.xmpp.packact;

/** Kind of a chat or group message; stored as its name in chat_message, as its number elsewhere. */
public enum MessageType {
	TEXT_MSG, IMAGE_MSG, Voice_MSG, VIDEO_MSG;

	public static MessageType getType(int type) {
		return type >= 0 && type < values().length ? values()[type] : TEXT_MSG;
	}

	public static MessageType getType(String name) {
		for (MessageType t : values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		return TEXT_MSG;
	}

	public static int getTypeInt(MessageType type) {
		return type == null ? 0 : type.ordinal();
	}
}
