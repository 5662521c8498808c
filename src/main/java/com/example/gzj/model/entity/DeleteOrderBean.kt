package com.example.gzj.model.entity

/**
 * Posted when an order was closed or paid elsewhere, so order lists reload.
 */
class DeleteOrderBean
