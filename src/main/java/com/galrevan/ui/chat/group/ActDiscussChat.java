package com.galrevan.ui.chat.group;

/**
 * 讨论组聊天：与群聊相同，参数同为 toGroup
 */
public class ActDiscussChat extends ActGroupChat {
}
