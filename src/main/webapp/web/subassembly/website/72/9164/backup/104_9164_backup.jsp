<div class="space-public">
</div>


