package com.example.gzj.model.entity

/**
 * Posted after a purchase completes, so question-bank screens reload what was bought.
 */
class PaySuccessBean
