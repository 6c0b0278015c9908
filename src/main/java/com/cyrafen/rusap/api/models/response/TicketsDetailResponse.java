/*
 * Lists tickets from the "Tickets" array; the constructor sets an empty list, so a missing key
 * gives an empty list rather than null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketsDetailResponse extends  DetailResponse{
    @SerializedName("Tickets")
    @Expose
    private ArrayList<Ticket> tickets;

    public TicketsDetailResponse() {
        this.tickets =  new ArrayList<Ticket>();
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
