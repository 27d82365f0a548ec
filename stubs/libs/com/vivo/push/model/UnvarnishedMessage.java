// Stand-in for the vivo push SDK (not served by any registry): a pass-through message, made by whoever delivers it.
package com.vivo.push.model;

public class UnvarnishedMessage {
    private String tragetContent;
    private String message;

    public String getTragetContent() {
        return tragetContent;
    }

    public void setTragetContent(String tragetContent) {
        this.tragetContent = tragetContent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
