package checkmodel;

/**
 * The server's answer to using a ticket: "A00000" in code means the ticket was used.
 */
public class CheckTicketResult {
    public String code;
}
