package com.example.gzj.model.entity

/**
 * Posted with a message tab's unread state: position 0 messages, 1 notices; isHaveUnread 0 none.
 */
class UnreadNumBean(var position: Int, var isHaveUnread: Int)
