/*
 * Holds one ranking row as three strings, nama, ranking and nilai, with plain getters and setters;
 * RankingAdapter reads all three and treats a ranking of exactly "1" differently.
 */
package com.zenvatix.quickrank.Model;

public class RankingModel {
    private String nama;
    private String ranking;
    private String nilai;

    public String getNama(){
        return nama;
    }

    public void setNama(String nama){
        this.nama = nama;
    }

    public String getRanking(){
        return ranking;
    }

    public void setRanking(String ranking){
        this.ranking = ranking;
    }

    public String getNilai(){
        return nilai;
    }

    public void setNilai(String nilai){
        this.nilai = nilai;
    }
}
