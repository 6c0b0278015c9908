package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import y7.Expose;
import y7.SerializedName;

public class TicketsDetailResponse extends  DetailResponse{
    @SerializedName("Tickets")
    @Expose
    private ArrayList<Ticket> tickets;

    /**
     * Empty list by default, so getTickets is non-null unless a payload replaces it. The key is
     * capitalised "Tickets".
     */
    public TicketsDetailResponse() {
        this.tickets =  new ArrayList<Ticket>();
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
