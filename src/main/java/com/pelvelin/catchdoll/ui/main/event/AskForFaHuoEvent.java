/*
 * Field-less class whose instances carry no data beyond their type.
 */
package com.pelvelin.catchdoll.ui.main.event;

public class AskForFaHuoEvent {
}
