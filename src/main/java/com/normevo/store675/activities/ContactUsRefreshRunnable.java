/*
 * When run, repeats the code-21 contact request with no Bundle, just as the send button does.
 */
package com.normevo.store675.activities;

class ContactUsRefreshRunnable implements Runnable {

    final ContactUsActivity owner;

    ContactUsRefreshRunnable(ContactUsActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.sendRequest(21, null);
    }
}
