package com.galrevan.ui.chat.group;

import com.galrevan.ui.conversation.ActDialogueSet;

/**
 * 群资料设置：与 ActDialogueSet（群详细资料）是同一个界面
 */
public class Act_groupSet extends ActDialogueSet {
}
