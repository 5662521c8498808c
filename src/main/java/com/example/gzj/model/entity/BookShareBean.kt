package com.example.gzj.model.entity

/** Event posted when an e-book has been shared, so the share is counted. */
class BookShareBean
