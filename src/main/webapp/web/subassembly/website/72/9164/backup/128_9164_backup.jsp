<div class="pub">公共部分</div>


