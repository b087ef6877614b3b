/*
 * Exposes three contact endpoints under /contact. One forwards a customer's form message through
 * the injected InternalGmailSender, one emails a fixed template to a given address from the
 * no-reply account, and one sends a WhatsApp message. Each handler catches any exception from its
 * sender and answers with status 499; on success it answers 200 with no body.
 */
package ro.bradetia.controller;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.service.messagesender.email.EmailTemplate;
import ro.bradetia.service.messagesender.email.account.EmailAccount;
import ro.bradetia.service.messagesender.email.message.HtmlEmailMessage;
import ro.bradetia.service.messagesender.email.sender.EmailSender;
import ro.bradetia.service.messagesender.email.sender.InternalGmailSender;
import ro.bradetia.service.messagesender.whatsapp.WhatsAppMessageSender;

@RestController
@RequestMapping("/contact")
public class ContactController extends CommonController {
    private final InternalGmailSender emailSender;
    private final WhatsAppMessageSender whatsappSender;

    /**
     * Unlike the two senders, which the constructor receives, the account is field-injected. The
     * qualifier picks the bean named noReplyEmailAccount among the EmailAccount beans.
     */
    @Autowired
    @Qualifier("noReplyEmailAccount")
    private EmailAccount emailAccount;

    @PostMapping("/email-from-customer")
    public ResponseEntity<Void> receiveEmailFromCustomer(HttpServletRequest request,
                                                         @RequestParam("name") String name,
                                                         @RequestParam(name = "phone", required = false) @Nullable String phone,
                                                         @RequestParam("message") String message,
                                                         @RequestParam("email") String email) {
        try {
            // phone is null here when the form leaves it out, and sendEmail receives it as is.
            emailSender.sendEmail(name, email, phone, message);

        } catch (Exception e) {
            // 499 is not a standard HTTP status, so the client has to read it as a failed send. No
            // detail of the exception reaches the response.
            return ResponseEntity.status(499).build();
        }
        return ResponseEntity.ok().build();
    }

    @Transactional
    @PostMapping("/email-to-customer")
    public ResponseEntity<Void> sendEmailToCustomer(HttpServletRequest request, @RequestParam("email") String email) {
        // The message is built from the template alone, with no per-request data, so every
        // recipient gets the same body.
        HtmlEmailMessage message = new HtmlEmailMessage.Builder().template(EmailTemplate.MESSAGE_FROM_CUSTOMER).build();
        try {
            // A new EmailSender is built for each request from the no-reply account. Because build
            // and send both sit inside the try, a failure in either one gives 499.
            new EmailSender.Builder().account(emailAccount)
                    .sendTo(email)
                    .subject("[MenuOrders] Mesaj")
                    .message(message)
                    .build()
                    .send();
        } catch (Exception e) {
            return ResponseEntity.status(499).build();
        }
        return ResponseEntity.ok().build();
    }

    @PostMapping("/whatsapp")
    public ResponseEntity<Void> sendWhatsAppMessage(@RequestParam("contact") String contactMethod,
                                                    @RequestParam("content") String content) {
        try {
            // The argument order is content first, then the contact method.
            whatsappSender.sendMessage(content, contactMethod);
        } catch (Exception e) {
            return ResponseEntity.status(499).build();
        }
        return ResponseEntity.ok().build();
    }

    public ContactController(final InternalGmailSender emailSender, final WhatsAppMessageSender whatsappSender) {
        this.emailSender = emailSender;
        this.whatsappSender = whatsappSender;
    }
}
