package jeus.util.message;

/**
 * Stand-in for the application server's API: the base class of the message catalogs, whose
 * entries jeus.util.logging.message.ErrorMsgManager registers.
 */
public abstract class JeusMessage {
}
