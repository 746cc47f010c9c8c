package com.dobao.net.task;

/**
 * Marks the classes that call the network through DBTask.
 */
public interface IDBConstantURL {
}
